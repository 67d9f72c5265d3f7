/*
 * Runs UC init with the game id missing and then set to zero, getting the failure answer twice. It
 * also runs init once normally, getting success and the uc channel name.
 */
package com.jaltano.unity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertEquals;

/**
 * Init over the UC channel: UC's init event 1 gives 64; no YHC_GAME_ID, or UC's init failure (event 2, here for game id
 * 0), gives 65. A failed init leaves the SDK uninitialised, so the failures run first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UcInitTest {

    /**
     * NAME_ASCENDING sorts this method before initAnswers64, because f comes before i.
     */
    @Test
    public void failuresAnswer65() throws Exception {
        UcSteps.meta("YHC_GAME_ID", null);
        UnityStart game = UcSteps.initGame();
        assertEquals(65, game.answer("init").code);

        UcSteps.meta("YHC_GAME_ID", "0");
        UcSteps.run(game, "init");
        // Two answers: the second init adds its own answer rather than replacing the first.
        assertEquals(2, game.answers.size());
        assertEquals(65, game.answer("init").code);
    }

    @Test
    public void initAnswers64() throws Exception {
        UnityStart game = UcSteps.initGame();
        assertEquals(64, game.answer("init").code);
        assertEquals("uc", com.jaltano.channel.ChannelSdkManager.channelName);
    }
}
