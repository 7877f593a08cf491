package com.obsator.droidengine.utility;

/**
 * LinearSystemSolver.java
 *
 */
public class LinearSystemSolver {
	
	/**
	 * Resolve a N linear system
	 * @param n
	 * @param coeff
	 * @param result
	 * @return
	 */
	public static float[] resolve(int n, float[][] coeff, float[] result) {
		// The arrays are changed in place; returns null when the sizes do not match n.
		if (!LinearSystemSolver.checkValues(n, coeff, result))
			return null;
		
		LinearSystemSolver.gaussianElimination(n, coeff, result);
		
		return LinearSystemSolver.backSostitution(n, coeff, result);
	}
	
	/**
	 * Check if values are correct
	 * @param n
	 * @param coeff
	 * @param result
	 * @return
	 */
	private static boolean checkValues(int n, float[][] coeff, float[] result) {
		// Only the first row's length is checked.
		if (n > 0 && coeff.length == n && coeff[0].length == n && result.length == n)
			return true;
		else
			return false;
	}
	
	/**
	 * Gaussian elimination method
	 * @param n
	 * @param coeff
	 * @param result
	 */
	private static void gaussianElimination(int n, float[][] coeff, float[] result) {
		int k = 0;
		int i = 0;
		int j = 0;
		
		float m = 0.0f;
		// Forward elimination without row swaps, so a zero pivot coeff[k][k] gives Infinity or NaN
		// instead of an error.
		while (k < n - 1) {
			for (i = 1 + k; i < n; i++) {
				m = coeff[i][k] / coeff[k][k];
				
				// Set to zero directly rather than computed, since the product always cancels.
				coeff[i][k] = 0;
				result[i] = result[i] - (m * result[k]);
				
				for (j = 1 + k; j < n; j++) {
					coeff[i][j] = coeff[i][j] - (m * coeff[k][j]);
				}
			}
			
			k++;
		}
	}
	
	/**
	 * Back sostitution method
	 * @param n
	 * @param coeff
	 * @param result
	 */
	private static float[] backSostitution(int n, float[][] coeff, float[] result) {
		int i = 0;
		int j = 0;
		
		float[] solution = new float[n];
		
		// Solves from the last row upward; each row uses only values already solved below it.
		for (i = n - 1; i >= 0; i--) {
			solution[i] = result[i];
			
			for (j = i + 1; j < n; j++) {
				solution[i] = solution[i] - (coeff[i][j] * solution[j]);
			}
			
			solution[i] = solution[i] / coeff[i][i];
		}
		
		return solution;
	}
	
}
