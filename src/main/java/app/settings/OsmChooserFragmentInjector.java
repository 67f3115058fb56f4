/*
 * Static setters that each write one injected dependency into the matching package-visible field
 * of OsmChooserFragment. They only assign, with no checks, so the fragment keeps whatever value is
 * passed, including null.
 */
package app.settings;

import osmchooser.OsmChooserViewModelFactory;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class OsmChooserFragmentInjector {
    public static void injectAdapter(OsmChooserFragment fragment, CategoriesAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static void injectDefaultDialogOptions(OsmChooserFragment fragment, DialogOptions[] defaultDialogOptions) {
        fragment.defaultDialogOptions = defaultDialogOptions;
    }

    public static void injectViewModelFactory(OsmChooserFragment fragment, OsmChooserViewModelFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }

    public static void injectUserDialogOptions(OsmChooserFragment fragment, DialogOptions[] userDialogOptions) {
        fragment.userDialogOptions = userDialogOptions;
    }
}
