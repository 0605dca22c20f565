/*
 * Static vector helpers over float arrays; the private constructor prevents instances.
 */
package com.ixlavik.intelligenceportal.step.stepdb;

public class SensorFusionMath {
	
	private SensorFusionMath(){
		
	}
	
	public static float sum(float[] a){
		float result = 0;
		for(int i = 0; i < a.length; i++){
			result += a[i];
		}
		return result;
	}
	
	/**
	 * Reads only indices 0 to 2; for (1,0,0) and (0,1,0) it returns (0,0,1).
	 */
	public static float[] cross(float[] a, float[] b){
		float[] result = new float[3];
		result[0] = a[1] * b[2] - a[2] * b[1];
		result[1] = a[2] * b[0] - a[0] * b[2];
		result[2] = a[0] * b[1] - a[1] * b[0];
		return result;
	}
	
	public static float norm(float[] a){
		float result = 0;
		for (int i = 0; i < a.length; i++){
			result += a[i] * a[i];
		}
		return (float)Math.sqrt(result);
	}
	
	public static float dot(float[] a, float[] b){
		float result = 0f;
		result += a[0] * b[0];
		result += a[1] * b[1];
		result += a[2] * b[2];
		return result;
	}
	
	/**
	 * Divides each component by the Euclidean length, so a zero vector gives NaN in every slot.
	 */
	public static float[] normalize(float[] a){
		float[] result = new float[a.length];
		float norm = norm(a);
		for (int i = 0; i < a.length; i++){
			result[i] = a[i] / norm;
		}		
		return result;
	}

}
