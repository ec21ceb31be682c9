/*
 * Builds an ACTION_VIEW intent for the URL in the developer_url string resource and starts it when
 * the view is clicked, so whichever app handles that address opens it.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the developer's site from the About dialog. */
final class AboutLinkClickListener implements View.OnClickListener {
    private final Context context;

    AboutLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.developer_url)));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
