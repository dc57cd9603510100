/*
 * Keeps a process-wide registry of network parameter sets, seeded with bitcoinj's testnet3 and
 * main network. register and unregister swap in a newly built immutable set, so a set already
 * returned by get() never changes.
 */
package com.calranix.bitcoinj.params;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.params.TestNet3Params;

import java.util.Collection;
import java.util.Set;

public class Networks {
    private static Set<? extends NetworkParameters> networks = ImmutableSet.of(TestNet3Params.get(), MainNetParams.get());

    public static Set<? extends NetworkParameters> get() {
        return networks;
    }

    public static void register(NetworkParameters params) {
        register(Lists.newArrayList(params));
    }

    public static void register(Collection<? extends NetworkParameters> paramsCollection) {
        ImmutableSet.Builder<NetworkParameters> s = ImmutableSet.builder();
        s.addAll(networks);
        // ImmutableSet drops entries equal to ones already added, so registering a network twice
        // keeps one copy.
        s.addAll(paramsCollection);
        networks = s.build();
    }

    public static void unregister(NetworkParameters params) {
        // If params is absent, the existing set is kept as is.
        if (networks.contains(params)) {
            ImmutableSet.Builder<NetworkParameters> s = ImmutableSet.builder();
            for (NetworkParameters parameters : networks) {
                if (!parameters.equals(params))
                    s.add(parameters);
            }
            networks = s.build();
        }
    }
}
