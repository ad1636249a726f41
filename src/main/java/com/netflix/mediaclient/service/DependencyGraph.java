/*
 * Validates a set of agents and their declared dependencies before they are started. The
 * constructor indexes agents by name, keeps the error agents apart, and builds a reverse map from
 * each dependency name to the agents that declare it. validateDependencies walks each agent's
 * dependencies and rejects self-dependencies and cycles through the recursive checkCircular, and
 * the two share the visiting list. validateErrorAgents rejects error agents that declare
 * dependencies. getRootAgents returns the dependency-free starting set, getDependents returns the
 * agents that named a given agent, and allReady reports whether every indexed agent is ready.
 */
package com.netflix.mediaclient.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DependencyGraph {
    /**
     * Filled from agentsToInitOnError. getRootAgents leaves these agents out, and
     * validateErrorAgents requires that they declare no dependencies.
     */
    private List<Agent> errorAgents = new ArrayList<>();
    /**
     * Keyed by getAgentName. A later agent with the same name replaces an earlier one, and
     * iteration follows HashMap order, not the order of the input array.
     */
    private Map<String, Agent> agentsByName = new HashMap<>();
    /**
     * The current path of checkCircular. validateDependencies clears it after each top-level walk,
     * so every walk starts from an empty path.
     */
    private List<Agent> visiting = new ArrayList<>();
    /**
     * Reverse edges from a dependency's name to the agents that declare it, in input order. An
     * agent that lists the same dependency twice is added twice.
     */
    private Map<String, List<Agent>> dependentsByName = new HashMap<>();

    /**
     * A null agents array throws. A null agentsToInitOnError leaves errorAgents empty.
     */
    DependencyGraph(Agent[] agents, Agent[] agentsToInitOnError) {
        int first = 0;

        Agent[] agentArray;
        int count;
        int index;
        Agent agent;
        if (agents == null) {
            throw new IllegalArgumentException("validateDependencies: agents list can not be null!");
        } else {
            agentArray = agents;
            count = agents.length;

            for(index = 0; index < count; ++index) {
                agent = agentArray[index];
                this.agentsByName.put(agent.getAgentName(), agent);
            }

            if (agentsToInitOnError != null) {
                agentArray = agentsToInitOnError;
                count = agentsToInitOnError.length;

                for(index = first; index < count; ++index) {
                    agent = agentArray[index];
                    this.errorAgents.add(agent);
                }
            }

            // This runs last because linkDependents resolves names through agentsByName, which
            // must already hold every agent. A dependency on an unknown name throws out of the
            // constructor.
            this.linkDependents(agents);
        }
    }

    /**
     * Walks the dependency chain of the given agent and throws if it leads back to
     * the root agent or to an agent on the current path.
     */
    private void checkCircular(String rootAgentName, Agent agent) {
        String[] dependencies;
        String agentName;
        Agent matchedAgent;

        // An agent with a null dependency array ends the walk and is never pushed onto visiting.
        if (agent.getDependencies() == null) {
            return;
        } else {
            // Only the agents on the current path count as visiting: a dependency reached again
            // through another path is shared, not circular.
            this.visiting.add(agent);
            dependencies = agent.getDependencies();
            int count = dependencies.length;

            for(int index = 0; index < count; ++index) {
                agentName = dependencies[index];
                // The root is compared ignoring case. For A->B->A, the check reports root A and
                // agent B.
                if (rootAgentName.equalsIgnoreCase(agentName)) {
                    throw new IllegalArgumentException("Agents " + rootAgentName + " and " + agent.getAgentName() + " has direct circular dependency! Fix it!");
                }

                // This lookup is case-sensitive, unlike the comparison with the root above.
                matchedAgent = this.agentsByName.get(agentName);
                if (agentName == null) {
                    throw new IllegalArgumentException("Check dependency list for service agent " + agent.getAgentName() + ". It declares dependency on " + agentName + " and that service agent is not in service provider map!");
                }

                // Returning to an agent already on the path closes a cycle that does not pass
                // through the root, as in A->B->C->B.
                if (this.visiting.contains(matchedAgent)) {
                    throw new IllegalArgumentException("You have circular dependency between " + matchedAgent.getAgentName() + " and " + agent.getAgentName());
                }

                // A shared dependency is walked once for each path that reaches it, so the number
                // of calls grows with the number of paths, not the number of agents.
                this.checkCircular(rootAgentName, matchedAgent);
            }
            this.visiting.remove(agent);
        }
    }

    /**
     * Records, for every agent, which agents depend on it.
     */
    private void linkDependents(Agent[] _agents) {
        Agent[] agentArray = _agents;
        int agentCount = _agents.length;

        for (int agentIndex = 0; agentIndex < agentCount; ++agentIndex) {
            Agent _agent = agentArray[agentIndex];
            String[] dependencies = _agent.getDependencies();
            int dependencyCount;
            if (dependencies != null) {
                String[] dependencyArray = dependencies;
                dependencyCount = dependencies.length;

                for (int dependencyIndex = 0; dependencyIndex < dependencyCount; ++dependencyIndex) {
                    String dependencyName = dependencyArray[dependencyIndex];
                    // Names are matched exactly against agentsByName. An unknown name throws,
                    // which aborts construction.
                    Agent dependencyAgent = this.agentsByName.get(dependencyName);
                    if (dependencyAgent == null) {
                        throw new IllegalArgumentException("Service agent " + dependencyName + " is not found!");
                    }

                    List<Agent> dependents = this.dependentsByName.get(dependencyAgent.getAgentName());
                    // The list is created the first time an agent is named as a dependency. Agents
                    // that nobody depends on get no entry.
                    if (dependents == null) {
                        dependents = new ArrayList<>();
                        this.dependentsByName.put(dependencyAgent.getAgentName(), dependents);
                    }

                    dependents.add(_agent);
                    _agent.getAgentName();
                    dependencyAgent.getAgentName();
                }
            }
        }

    }

    final Agent[] getErrorAgents() {
        // toArray returns a new array on each call, so callers who change it leave errorAgents
        // untouched.
        return this.errorAgents == null ? new ServiceAgent[0] : this.errorAgents.toArray(new Agent[this.errorAgents.size()]);
    }

    /**
     * Agents with a null or empty dependency array are skipped. For each remaining dependency, a
     * self-reference, compared ignoring case, throws, and then a cycle walk runs from that
     * dependency with this agent as the root.
     */
    final void validateDependencies() {
        Iterator<Agent> agentIterator = this.agentsByName.values().iterator();

        while (true) {
            while (true) {
                Agent __agent;
                String agentName;
                do {
                    if (!agentIterator.hasNext()) {
                        return;
                    }

                    __agent = agentIterator.next();
                    agentName = __agent.getAgentName();
                } while (__agent.getDependencies() == null);

                String[] dependencies;
                String dependencyName;

                if (__agent.getDependencies().length > 0) {
                    dependencies = __agent.getDependencies();
                    int count = dependencies.length;

                    for (int index = 0; index < count; ++index) {
                        dependencyName = dependencies[index];
                        if (agentName.equalsIgnoreCase(dependencyName)) {
                            throw new IllegalArgumentException("Agent can not be dependent on itself!");
                        }

                        Agent dependencyAgent = this.agentsByName.get(dependencyName);
                        if (dependencyName == null) {
                            throw new IllegalArgumentException("Check dependency list for service agent " + __agent.getAgentName() + ". It declares dependency on " + dependencyName + " and that service agent is not in service provider map!");
                        }

                        // With A->B, B->C and C->A, checking A calls checkCircular(A, B), which
                        // recurses into C. C's dependency A equals the root, so it throws naming A
                        // and C.
                        this.checkCircular(agentName, dependencyAgent);
                        // Clearing here keeps an earlier dependency's path from being seen as part
                        // of the next walk.
                        this.visiting.clear();
                    }
                }
            }
        }
    }

    /**
     * Empty dependency arrays are allowed. Only a non-empty array throws.
     */
    final void validateErrorAgents() {
        if (this.errorAgents != null) {
            Iterator<Agent> errorAgentIterator = this.errorAgents.iterator();

            while(errorAgentIterator.hasNext()) {
               Agent __agent = errorAgentIterator.next();
                if (__agent.getDependencies() != null && __agent.getDependencies().length > 0) {
                    throw new IllegalArgumentException("ServiceProviderImpl:init:: agentsToInitOnError can not have any dependencies!");
                }
            }

        }
    }

    /**
     * Returns false at the first agent that is not ready. It returns true when no agents are
     * indexed.
     */
    final boolean allReady() {
        Iterator<Agent> agentIterator = this.agentsByName.values().iterator();

        Agent agent;
        do {
            if (!agentIterator.hasNext()) {
                return true;
            }

            agent = agentIterator.next();
        } while(agent.isReady());

        return false;
    }

    /**
     * @return all agents without dependencies that are not error agents
     */
    public final List<Agent> getRootAgents() {
        ArrayList<Agent> rootAgents = new ArrayList<>();
        Iterator<Agent> agentIterator = this.agentsByName.values().iterator();

        while(true) {
            Agent agent;
            do {
                do {
                    if (!agentIterator.hasNext()) {
                        // An empty result throws instead of being returned, and this includes the
                        // case of no agents at all.
                        if (rootAgents.size() > 0) {
                            return rootAgents;
                        }

                        throw new IllegalArgumentException("All service agents had dependencies! Check your configuration!");
                    }

                    agent = agentIterator.next();
                } while(this.errorAgents != null && this.errorAgents.contains(agent));
            } while(agent.getDependencies() != null && agent.getDependencies().length > 0);

            rootAgents.add(agent);
        }
    }

    /**
     * A null name, or a name that no agent depends on, gives an empty array. Otherwise the result
     * is a copy of the dependents in construction order, found by an exact-case key.
     */
    final Agent[] getDependents(String name) {
        if (name == null) {
            return new ServiceAgent[0];
        } else {
            List<Agent> dependents = this.dependentsByName.get(name);
            return dependents == null ? new ServiceAgent[0] : dependents.toArray(new Agent[dependents.size()]);
        }
    }
}
