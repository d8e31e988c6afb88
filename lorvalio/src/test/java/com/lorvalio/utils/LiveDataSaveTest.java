/*
 * Checks that a list of a small value class saved with LiveDataSave under one key comes back from
 * that key as a list of the same class. The store is built on the application context under the
 * name "places".
 */
package com.lorvalio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A list the program keeps in its preferences: saved as JSON and read back as the objects saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDataSaveTest {

    static final class Place {
        String name;

        Place(String name) {
            this.name = name;
        }
    }

    @Test
    public void aSavedListIsReadBackAsTheObjectsSaved() {
        LiveDataSave save = new LiveDataSave(RuntimeEnvironment.getApplication(), "places");
        save.setDataList("visited", Arrays.asList(new Place("示例影城(海淀店)"), new Place("示例影城(朝阳店)")));
        // Passing Place.class lets getDataList rebuild Place objects. Checking the size and the
        // second entry's name shows the order and the field values survive.
        List<Place> back = save.getDataList("visited", Place.class);
        assertEquals(2, back.size());
        assertEquals("示例影城(朝阳店)", back.get(1).name);
    }
}
