/*
 * Binder stub that holds the backport service it is given and, when built, attaches itself as the
 * local interface for the unused-app-restrictions backport descriptor.
 */
package app.obtator;

import androidx.core.content.UnusedAppRestrictionsBackportService;

import binder.BinderStub;

public final class UnusedAppRestrictionsStub extends BinderStub {
    public final UnusedAppRestrictionsBackportService service;

    public UnusedAppRestrictionsStub(UnusedAppRestrictionsBackportService service) {
        this.service = service;
        attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }
}
