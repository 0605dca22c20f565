/*
 * Runs commands through Runtime.exec and reads their standard output to report CPU, memory and
 * disk usage on Linux. Each method starts one process, reads its output line by line, prints and
 * swallows errors raised while reading, and destroys the process in finally. The memory and disk
 * methods return a two-element array holding the rounded percentage and the full raw output. The
 * round method gives those percentages two decimals; the CPU value is not rounded. No state is
 * kept between calls.
 */
package com.melvavio.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class RuntimeUtil {
	
	/*直接调用Runtime执行外部程序*/
	public String execCommand(String command) throws Exception {  
        // 执行命令  
        Process process = Runtime.getRuntime().exec(command);  
        BufferedReader in = null;  
        // Only standard output is read, and each line gets a CRLF ending. If reading fails, the
        // error is printed and whatever was read so far is returned.
        StringBuffer bl = new StringBuffer();  
        try {     
            in = new BufferedReader(new InputStreamReader(process  
            			.getInputStream()));  
            String info = "";  
            while ((info = in.readLine()) != null) {  
                    bl.append(info);  
                    bl.append("\r\n");   
            }  
        }  
        catch(Exception e){
        	e.printStackTrace();
        }  
        finally{  
        	process.destroy();
        	in.close();
        }   
        return bl.toString();  

	}  
	
	
	/***************************linux_cpu信息********************************/  
	  
	public double getCpuUsage() throws Exception {  
	 // Stays 0.00 unless top prints a line starting with "Cpu(s)". On that line, the text before
	 // "%us" is parsed as a double.
	 double cpuUsed = 0.00;  
	  
	 // 执行linux命令  
	 Process process = Runtime.getRuntime().exec("top -b -n 1");  
	  
	 BufferedReader in = null;  
	 try {     
      
		 in = new BufferedReader(new InputStreamReader(process  
              .getInputStream()));  
		 String info = "";  
		 while ((info = in.readLine()) != null) {                
			 // break stops at the first matching line.
			 if(info.startsWith("Cpu(s)")){  
	              //Cpu(s): 35.7%us,  5.0%sy,  0.0%ni, 57.6%id,  1.2%wa,  0.0%hi,  0.5%si,  0.0%st  
				 cpuUsed = Double.parseDouble(info.substring(info.indexOf("Cpu(s))")+8,info.indexOf("%us")));  
				 break;  
			 }         
     }  
	 }  
	 catch(Exception e){
		 e.printStackTrace();
	 }  
	 finally{  
		 process.destroy();
		 in.close();
	 }   
	  
	 return cpuUsed;  
	}
		
	/***************************Linux下内存使用百分比**************************/  
	  
	public Object[] getMemUsage() throws Exception {  

		// Stays 0 if no output line starts with "-/+ buffers/cache:".
		double memUsedPer = 0;

		// 执行linux命令  
		Process process = Runtime.getRuntime().exec("free -m");  
		StringBuffer bl = new StringBuffer();  
		BufferedReader in = null;  
		try {             
			in = new BufferedReader(new InputStreamReader(process  
					.getInputStream()));  
			
			String info = ""; 
			while ((info = in.readLine()) != null) {    
				bl.append(info);  
                bl.append("\r\n");
                if(info.startsWith("-/+ buffers/cache:"))
                {
                	// Splitting on single spaces leaves empty tokens between aligned columns;
                	// these fail to parse and are skipped. The first number becomes used, and
                	// every later number overwrites free, so free ends up as the last number on
                	// the line.
                	String[] mem=info.split(" ");                   
                	double memUsed = 0;
                	double memFree= 0;
                    for (int i = 0; i < mem.length; i++) {
                    	try{
                    		double parseDouble = Double.parseDouble(mem[i]);
                    		// If the first number is 0, memUsed stays 0, so the next number is
                    		// taken as used instead.
                    		if(memUsed==0){
                    			memUsed = parseDouble;
                    		}else{
                    			memFree = parseDouble;
                    		}
                    	}catch(Exception e){
                    		continue;													//去除空格等字符
                    	}
                     
                    }
                	// Example: used 3000 and free 1000 give 100 * 3000 / 4000 = 75.0.
                	memUsedPer = round(100.0 * memUsed / (memUsed + memFree), 2);  
                }  
			} 
		}//try  
		catch(Exception e){
    	e.printStackTrace();
		}  
		finally{  
			process.destroy();
			in.close(); 
			
	       }   
		
		Object[] objResult = new Object[2];
		objResult[0] = memUsedPer;
		objResult[1] = bl.toString();
		return objResult; 
	}  
	  
	/***************************Linux下硬盘使用百分比**************************/  
	  
	public Object[] getDeskUsage() throws Exception {  
	  
	 // Both sums are in megabytes and cover every line of df output: second-column sizes go into
	 // deskTotal and third-column sizes into deskIdle.
	 double deskTotal= 0;  
	 double deskIdle = 0;  
	      
	 // 执行linux命令  
	 Process process = Runtime.getRuntime().exec("df -hl");  
	 StringBuffer bl = new StringBuffer();  
	 BufferedReader reader = null;  
	 try {      
		 reader = new BufferedReader(new InputStreamReader(process  
              .getInputStream()));  
		 String line = "";  
	     while ((line = reader.readLine()) != null) {    
	    	 bl.append(line);  
             bl.append("\r\n");
	         // Filesystem            Size  Used Avail Use% Mounted on  
	         // /dev/mapper/VolGroup-lv_root  
	         //                        33G   22G  9.1G  71% /  
	       
	         String[] tmp = line.split(" ");  
	         // j counts only non-blank tokens, so the second and third columns are found whatever
	         // spacing df uses. A continuation line (a long filesystem name wraps) starts blank and
	         // lacks the name column, so its count starts at 1.
	         int i=0;        
	         int j=line.startsWith(" ")?1:0;  
	         while (i < tmp.length)
	         {       
	        		 String s = tmp[i]; 
	        		 if(s.trim().length()==0){
	        			 i++;
	        			 continue; 
	        		 }
	        		 j++;           	 
	                 // Only tokens containing G or M are counted, and the last character is
	                 // dropped before parsing. A G size is scaled by 1024, so "33G" adds 33792;
	                 // sizes in other units add nothing.
	                 if (s.indexOf("G") != -1) {  
	                     if (j == 2)   {  
	                         if(!s.equals(""))  
	                             if(!s.equals("0"))  
	                               //"14G"  
	                               deskTotal += Double.parseDouble(s.substring(0,s.length()-1))*1024 ; 
	                           }  	     
	                     if (j == 3)   {  
	                         if(!s.equals("none"))  
	                             if(!s.equals("0"))  
	                                 deskIdle += Double.parseDouble(s.substring(0,s.length()-1))*1024;  
	                           }  
	                 }  
	                 // An M size is added as it is, so "14M" adds 14.
	                 if (s.indexOf("M") != -1) {                            
	                     if (j == 2)   {  
	                         if(!s.equals(""))  
	                             if(!s.equals("0"))  
	                               //"14M"  
	                               deskTotal += Double.parseDouble(s.substring(0,s.length()-1)) ;   
	                           }  
	                     if (j == 3)   {  
	                         if(!s.equals("none"))  
	                             if(!s.equals("0"))  
	                                 deskIdle += Double.parseDouble(s.substring(0,s.length()-1));   
	                           }         
	                 }  
	                 i++;
	         }   
	     }     
	 }  
	 catch(Exception e){
	   	e.printStackTrace();
	 }   
	 finally  
	 { 
		 process.destroy();
		 reader.close();  
	 }  
	  
	 // Result is the third-column sum as a percentage of the second-column sum, rounded: 22G over
	 // 33G gives 66.67.
	 return new Object[]{round((deskIdle/deskTotal)*100,2),bl.toString()};
	 
	}  
	  
	/**
	 * Dividing by 1 at the given scale with HALF_UP rounds to that many decimals. Going through
	 * Double.toString keeps the printed decimal form, so 2.675 becomes 2.68 rather than 2.67.
	 */
	public  double round(double v, int scale) {   
	   
        if (scale < 0) {   
	            throw new RuntimeException("The scale must be a positive integer or zero");   
	        }   
	        BigDecimal b1 = new BigDecimal(Double.toString(v));   
	        BigDecimal b2 = new BigDecimal(Double.toString(1));   
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();   
	    }
	
	/**
	 * Each call runs its own command, so top, free and df must all be runnable for this to print
	 * all three figures.
	 */
	public static void main(String[] args) throws Exception { 
	
		RuntimeUtil demo = new RuntimeUtil();    
	    
		System.out.println("---------------cpu used:"+demo.getCpuUsage()+"%");
		System.out.println("---------------mem used:"+demo.getMemUsage()[0]+"%");
		System.out.println("---------------HD used:"+demo.getDeskUsage()[0]+"%");
	} 

}
