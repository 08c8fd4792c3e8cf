package com.py.commonlib;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class pRandom extends pObj{

	/**
	 * num whole numbers from min to max inclusive. They do not repeat while the range still has
	 * unused values; once it is used up, further values may repeat.
	 */
	public static double[] getIntRandom(int num, int min, int max){
		double[] res = new double[num];
		long range = (long) max - min + 1;
		Set<Integer> used = new HashSet<Integer>();
		Random random = new Random();
		for (int i = 0; i < num; i++) {
			int value;
			do {
				value = (int) (min + (long) (random.nextDouble() * range));
			} while (used.size() < range && !used.add(value));
			res[i] = value;
		}
		return res;
	}
}
