/*
 * Starts Dropbox sign-in with PKCE, asking for read access to account info and sharing, and read
 * and write access to file contents. Requests go through a DropboxHostRequestor built from the
 * host saved under the "dropbox_host" preference.
 */
package app.util3

import android.content.Context
import app.dropbox.DropboxHostRequestor
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

object DropboxLogin {
    fun startOAuth(context: Context) {
        val requestConfig =
            DbxRequestConfig.newBuilder(context.getString(R.string.dropbox_app_dbkey))
                .withHttpRequestor(DropboxHostRequestor(PrefsUtils.getString("dropbox_host"))).build()
        val scopes = listOf(
            "account_info.read",
            "files.content.write",
            "files.content.read",
            "sharing.read"
        )
        Auth.startOAuth2PKCE(
            context,
            context.getString(R.string.dropbox_app_key),
            requestConfig,
            scopes
        )
    }

}
