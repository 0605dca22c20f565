/*
 * Draws a single-series line chart with JFreeChart and writes it as PNG to a caller's output
 * stream. createChart turns parallel label and value arrays into a category dataset and styles the
 * title, value axis and point markers. saveAsFile renders the finished chart, and create chains
 * the two; the caller opens and closes the stream.
 */
package com.melvavio.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class ChartUtil {

	/**
	 * 将图标保存到输出流（可是文件输出流也可是网络输出流）
	 * @param chart 将要保存的chart
	 * @param out 输出流（可是文件输出流也可是网络输出流）
	 * @param width 图形宽
	 * @param height 图形高
	 * @throws Exception
	 */
	public static void saveAsFile(JFreeChart chart,OutputStream out,int width, int height) throws Exception {
		// Renders at width by height pixels, then flushes without closing, so the caller still
		// owns the stream.
		ChartUtilities.writeChartAsPNG(out, chart, width, height);
		out.flush();
	}
	
	/**
	 * 创建图表
	 * @param title 图表标题
	 * @param temp1 第一级描述
	 * @param temp2 第二级描述（第一级的内容）
	 * @param x 横轴类别
	 * @param y 值
	 * @return
	 */
	public static JFreeChart createChart(String title,String temp1,String temp2,String[]x,double[]y){
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();//创建DataSet.保存图形使用的数据。DefaultCategoryDataset是JFreeChart类库提供的Dataset的接口实现类	 
		// x and y are parallel: label x[i] gets value y[i] in one series keyed by temp1. A y
		// shorter than x throws ArrayIndexOutOfBoundsException and extra y values are ignored. A
		// repeated label overwrites the earlier value, since the dataset keys cells by series and
		// label.
		for (int i = 0; i < x.length; i++) {
			dataset.addValue(y[i], temp1, x[i]);
		}
		// The title becomes title plus "——" plus temp1, and the category axis gets no label. The
		// value axis label is temp2 in full-width parentheses. The three false flags turn off
		// legend, tooltips and URLs.
		JFreeChart chart = ChartFactory.createLineChart(title+"——"+temp1,"", "（"+temp2+"）", dataset,PlotOrientation.VERTICAL, false, false, false);
		chart.getTitle().setFont(new Font("宋体", Font.BOLD, 14));
		chart.setBackgroundPaint(Color.white);
		//设置背景色
		CategoryPlot plot = chart.getCategoryPlot();
		// The cast holds because createLineChart gives its plot a NumberAxis as range axis.
		NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis(); 
		// Integer tick units keep ticks on whole numbers, and the 0.2 upper margin leaves a fifth
		// of the range as space above the highest value.
		numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		numberaxis.setAutoRangeIncludesZero(true);
		numberaxis.setUpperMargin(0.2);
		// A quarter turn of PI/2 rotates the value-axis label.
		numberaxis.setLabelAngle(Math.PI/2.0);
		numberaxis.setLabelFont(new Font("宋体",0,12));
		numberaxis.setTickLabelFont(new Font("宋体", 0, 12));
		numberaxis.setAutoRangeIncludesZero(true);
		
		LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();  
	    // Each point is drawn as a 3 by 3 square centred on it, since the rectangle spans -1.5 to
	    // 1.5 on both axes.
	    lineandshaperenderer.setBaseShape(new Rectangle2D.Double(-1.5D, -1.5D, 3D, 3D), true);
	    lineandshaperenderer.setShape(new Rectangle2D.Double(-1.5D, -1.5D, 3D, 3D));
	    lineandshaperenderer.setShapesVisible(true);
	    lineandshaperenderer.setSeriesPaint(3, Color.red);
	    lineandshaperenderer.setSeriesLinesVisible(3, false);
	    // With the standard generator, each point's value is printed next to it.
	    lineandshaperenderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
	    lineandshaperenderer.setItemLabelsVisible(true);
		return chart;
	}
	
	/**
	 * 创建图表
	 * @param out 输出流
	 * @param width 图表宽度
	 * @param height 图表高度
	 * @param title 图表标题
	 * @param temp1 第一级描述
	 * @param temp2 第二级描述（第一级的内容）
	 * @param x 横轴类别
	 * @param y 值
	 * @throws Exception
	 */
	public static void create(OutputStream out,int width,int height,String title,String temp1,String temp2,String[] x,double[] y) throws Exception{
		// Builds and writes in one call; the stream stays open for the caller to close.
		JFreeChart chart = createChart(title,temp1, temp2, x, y);
		saveAsFile(chart, out, width, height);
		out.flush();
	}
	
	// 测试
	public static void main(String[] args) {
		OutputStream out = null;
		try {
			// Writes a six-point sample chart to a PNG file, then closes the stream in finally and
			// ignores any error from close.
			out = new FileOutputStream("d:\\temp\\customer.png");
			double[] y = { 10, 20, 40, 5, 100, 5};
			create(out, 800, 600, "融合支付平台业务统计", "开户数", "万", new String[]{"2011.01","2011.02","2011.03","2011.04","2011.05","2011.06"}, y);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(out!=null){
					out.close();
				}
			}catch(Exception e){e=null;}
		}

	}
}
