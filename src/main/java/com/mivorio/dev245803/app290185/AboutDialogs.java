/*
 * Builds the app's About dialog without showing it; the caller must call show(). The version name
 * comes from the package manager, and the about layout is inflated under a themed context. The
 * version, developer and blurb text are filled in from HTML string resources, the separator and
 * analytics notice are hidden, and the logo and banner views share one click listener. Each view
 * lookup is null-checked, so a layout that lacks any of these ids still yields a working dialog.
 */
package com.mivorio.dev245803.app290185;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {

    /**
     * Looks up this app's own package. If the package manager reports the name as not found, the
     * exception is swallowed and the empty string is returned, so the version line still renders
     * with an empty value.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = appInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    static AlertDialog createAboutDialog(Context context) {
        String appName = context.getString(R.string.app_name);
        String appVersion = getAppVersion(context);
        String title = String.format("About %s", appName);

        // Both the inflated view and the AlertDialog.Builder use this wrapper, so the AboutDialog
        // style applies to the content and to the dialog frame alike.
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.AboutDialog);

        // Create the dialog view
        int aboutDialogLayout = R.layout.about_dialog;

        // The root is null because the view has no parent yet; setView attaches it to the dialog
        // later.
        View view = View.inflate(themeContext, aboutDialogLayout, null);

        // Assign the version to the dialog.
        TextView appVersionView = (TextView) view.findViewById(R.id.app_version);
        if (appVersionView != null) {
            // The resource is a format string that takes the version as its argument. The result
            // is parsed as HTML so that markup in the resource renders as styled text.
            appVersionView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, appVersion)));
        }

        // Configure the "Developed by..."
        AboutLinkClickListener phoneHomeClickListener = new AboutLinkClickListener(context);

        TextView appDeveloperView = (TextView) view.findViewById(R.id.app_developer);
        if (appDeveloperView != null) {
            // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps;
            // without it the links would display but do nothing.
            appDeveloperView.setMovementMethod(LinkMovementMethod.getInstance());
            appDeveloperView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
            // Shown regardless of the visibility the layout gives this view.
            appDeveloperView.setVisibility(View.VISIBLE);
        }

        View aboutSeparatorView = view.findViewById(R.id.about_separator);
        if (aboutSeparatorView != null) {
            aboutSeparatorView.setVisibility(View.GONE);
        }

        TextView aboutMivorioView = (TextView) view.findViewById(R.id.about_mivorio);
        if (aboutMivorioView != null) {
            aboutMivorioView.setMovementMethod(LinkMovementMethod.getInstance());
            aboutMivorioView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
        }

        // Add the click listener for the Mivorio logo
        View mivorioLogoView = view.findViewById(R.id.mivorio_logo);
        if (mivorioLogoView != null) {
            // The logo and the banner both use the single listener built from the original
            // context.
            mivorioLogoView.setOnClickListener(phoneHomeClickListener);
        }

        View mivorioBannerView = view.findViewById(R.id.mivorio_banner);
        if (mivorioBannerView != null) {
            mivorioBannerView.setOnClickListener(phoneHomeClickListener);
        }

        View analyticsView = view.findViewById(R.id.analytics_notice);
        if (analyticsView != null) {
            analyticsView.setVisibility(View.GONE);
        }

        // A positive button with a null listener just dismisses the dialog when tapped.
        return new AlertDialog.Builder(themeContext)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }
}
