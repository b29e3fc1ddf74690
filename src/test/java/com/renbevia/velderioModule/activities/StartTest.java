package com.renbevia.velderioModule.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renbevia.velderioModule.StandInTestCase;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartTest extends StandInTestCase {

    @Test
    public void startShowsThePrematchSports() throws Exception {
        final MainActivity main = startApp();
        waitFor("the sports list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenTexts(main).contains("Ice Hockey");
            }
        });
        System.out.println(screenTexts(main));
        assertTrue(screenTexts(main).contains("Football"));
    }
}
