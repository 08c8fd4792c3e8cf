/*
 * Loads three raw sound resources into one shared SoundPool and plays each as a quiet one-shot at
 * normal rate. initSoundPool must run before any play method, since they all use the static pool
 * and sample IDs it sets.
 */
package com.py.commonlib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melnovex.smartgenie.R;

public class pSound extends pObj{
	
	private static SoundPool sp;
	private static int btnSound_1,btnSound_2,btnSound_3;
	
	public static boolean initSoundPool(Context pContext){
	// Allows up to 10 simultaneous streams on the system stream; each load returns the sample ID
	// that play needs.
	sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	btnSound_1 = sp.load(pContext, R.raw.adriantnt_r_plastic, 1);
	btnSound_2 = sp.load(pContext, R.raw.button_sound_24, 1);
    btnSound_3 = sp.load(pContext, R.raw.notify, 1);
	return true;
	}
	
	public static void play_btnSound_1(){
	sp.play(btnSound_1, (float)0.1, (float)0.1, 0, 0, 1);
	}
	
	public static void play_btnSound_2(){
	sp.play(btnSound_2, (float)0.1, (float)0.1, 0, 0, 1);
	}
	
	public static void play_btnSound_3(){
	sp.play(btnSound_3, (float)0.2, (float)0.2, 0, 0, 1);
	}
}
