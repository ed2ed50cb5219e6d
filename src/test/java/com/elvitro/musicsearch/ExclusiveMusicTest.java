/*
 * Plain JUnit checks, run without Robolectric, that call the two static ExclusiveMusic checks
 * directly on literal titles and queries.
 */
package com.elvitro.musicsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules Search_2 rests on to drop exclusive titles and refuse exclusive queries. */
public class ExclusiveMusicTest {

	@Test
	public void findMusicExistMatchesAWholeNameInsideTheTitleIgnoringCase() {
		// A name matches when it appears whole inside a longer title, in any case; a part of a
		// name or one shared word does not.
		assertTrue(ExclusiveMusic.findMusicExist("LAT LAG (Remix)"));
		assertTrue(ExclusiveMusic.findMusicExist("Tu Jaane Na (Summer Cover)"));
		assertFalse(ExclusiveMusic.findMusicExist("Tu Jaane"));
		assertFalse(ExclusiveMusic.findMusicExist("Summer Rain"));
		assertFalse(ExclusiveMusic.findMusicExist(""));
		// the name's trailing space is part of it here
		assertFalse(ExclusiveMusic.findMusicExist("24 X 7 I Think Of You"));
	}

	@Test
	public void isExclusiveDecodesEncodedSpacesAndTrimsNames() {
		// isExclusive turns each %20 into a space before matching, which findMusicExist does not
		// do, and a '+' is not read as a space.
		assertTrue(ExclusiveMusic.isExclusive("party%20on%20my%20mind"));
		assertFalse(ExclusiveMusic.findMusicExist("party%20on%20my%20mind"));
		assertTrue(ExclusiveMusic.isExclusive("24%20X%207%20I%20Think%20Of%20You"));
		assertTrue(ExclusiveMusic.isExclusive("%20lat%20lag%20"));
		assertFalse(ExclusiveMusic.isExclusive("lat+lag"));
		assertFalse(ExclusiveMusic.isExclusive("ocean%20eyes"));
	}
}
