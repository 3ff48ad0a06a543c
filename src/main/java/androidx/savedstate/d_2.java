/*
 * Drives a saved-state registry on behalf of an owner. The constructor builds the registry with an
 * empty provider map. a() restores it once from a saved Bundle while the owner's lifecycle is
 * still INITIALIZED, and attaches a Recreator and a registry observer to that lifecycle. b()
 * writes the restored entries plus every provider's current Bundle under one key of the output
 * Bundle.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle$State;
import androidx.lifecycle.k_2;

import java.util.Map;

import collection.EntryIterator;
import collection.IterableMap;

public final class d_2 {
    public final e_2 a;
    public final c_2 b;

    public d_2(e_2 owner) {
        this.a = owner;
        c_2 registry = new c_2();
        registry.a = new IterableMap();
        registry.e = true;
        this.b = registry;
    }

    public final void a(Bundle savedState) {
        e_2 owner = this.a;
        k_2 lifecycle = owner.i();
        // Restoring after the lifecycle leaves INITIALIZED throws, so a() must be called during
        // the owner's creation.
        if (lifecycle.d != Lifecycle$State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(owner));
        c_2 registry = this.b;
        // The c flag is set at the end of a(), so a second call throws here.
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (savedState != null) {
            // With a null savedState, b stays as it was, and b() then copies only the providers.
            registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    public final void b(Bundle outBundle) {
        c_2 registry = this.b;
        Bundle components = new Bundle();
        Bundle restored = registry.b;
        if (restored != null) {
            // Restored entries go in first, so a provider whose key matches a restored entry
            // overwrites it.
            components.putAll(restored);
        }
        IterableMap providers = registry.a;
        EntryIterator iterator = new EntryIterator(providers);
        providers.iterators.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Each key must be a String, and each provider's a() result becomes the Bundle stored
            // under that key.
            components.putBundle((String) entry.getKey(), ((b_2) entry.getValue()).a());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
