package com.games.nom.basketball;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ten best scores, highest first, kept in the app's SharedPreferences. An empty place has an
 * empty name and a score of 0.
 */
public class Highscore {
	static final int PLACES=10;
	SharedPreferences mPreferences;

	public Highscore(Context context) {
		mPreferences=context.getSharedPreferences("highscores", Context.MODE_PRIVATE);
	}

	public String getName(int place) {
		return mPreferences.getString("name"+place, "");
	}

	public long getScore(int place) {
		return mPreferences.getLong("score"+place, 0);
	}

	//A score enters only when it is higher than the tenth place
	public boolean inHighscore(long score) {
		return score>getScore(PLACES-1);
	}

	//The score takes its rank, the lower places move down one and the tenth falls off
	public void addScore(String name, long score) {
		if(!inHighscore(score))
			return;
		SharedPreferences.Editor editor=mPreferences.edit();
		int place=PLACES-1;
		while(place>0&&score>getScore(place-1))
		{
			editor.putString("name"+place, getName(place-1));
			editor.putLong("score"+place, getScore(place-1));
			place--;
		}
		editor.putString("name"+place, name);
		editor.putLong("score"+place, score);
		editor.commit();
	}
}
