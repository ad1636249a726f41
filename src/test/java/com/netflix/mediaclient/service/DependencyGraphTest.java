/*
 * Robolectric tests of DependencyGraph over TestAgents, each of which names the agents it depends
 * on.
 */
package com.netflix.mediaclient.service;

import static org.junit.Assert.assertThrows;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.PlatformStartTest.TestAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DependencyGraphTest {
    private static Agent agent(String name, String... dependencies) {
        return new TestAgent(name, StatusCodes.OK, dependencies);
    }

    @Test
    public void anUnknownDependencyOrACycleIsRefused() {
        // The constructor itself refuses a dependency that names an agent missing from the array;
        // here msl needs a config agent that is absent.
        assertThrows(IllegalArgumentException.class,
                () -> new DependencyGraph(new Agent[] {agent("msl", "config")}, null));
        // The constructor accepts a cycle, and only validateDependencies refuses it: msl needs
        // network, and network needs msl.
        DependencyGraph cycle = new DependencyGraph(new Agent[] {agent("config"),
                agent("msl", "config", "network"), agent("network", "msl")}, null);
        assertThrows(IllegalArgumentException.class, cycle::validateDependencies);
    }

    @Test
    public void aDependencySharedThroughTwoPathsIsAccepted() {
        // config is reached from network both directly and through msl. That is not a cycle, so
        // validation must not throw.
        new DependencyGraph(new Agent[] {agent("config"), agent("msl", "config"),
                agent("network", "msl", "config"), agent("user", "network")}, null)
                .validateDependencies();
    }
}
