/*
 * Fills a table in a fresh Robolectric application and checks its order, its tie rule and the
 * entry bar set by the tenth place.
 */
package com.games.nom.basketball;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	@Test
	public void keepsTheTenBestHighestFirst() {
		Highscore table=new Highscore(RuntimeEnvironment.getApplication());
		assertFalse(table.inHighscore(0));
		for(int i=1;i<=10;i++)
			table.addScore("p"+i, i*10);
		// 50 ties p5, so it goes just below it to place 6 and 10 drops off.
		table.addScore("tie", 50);
		assertEquals("p10", table.getName(0));
		assertEquals("p5", table.getName(5));
		assertEquals("tie", table.getName(6));
		assertEquals(20, table.getScore(9));	//The eleventh, 10, fell off
		assertFalse(table.inHighscore(20));
		assertTrue(table.inHighscore(21));
		table.addScore("low", 20);
		assertEquals("p2", table.getName(9));
	}
}
