package com.bribeza.base.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionsLimitViewModelTest {

    @Test
    public void repliesReachTheLiveData() throws Exception {
        AppHost.server();
        RegionsLimitViewModel viewModel = new RegionsLimitViewModel();
        assertEquals(Integer.valueOf(-1), viewModel.getRegionsLimitLivedata().getValue());
        assertFalse(viewModel.getWhiteListLivedata().getValue());

        viewModel.isAppEnable();
        viewModel.addWhitelist();
        // idleUntil runs the main loop between checks so that posted updates are delivered, and
        // fails after 10 seconds.
        assertTrue(AppHost.idleUntil(() -> viewModel.getRegionsLimitLivedata().getValue() == 0
                && viewModel.getWhiteListLivedata().getValue(), 10000));
    }
}
