package app.vpn.config

import android.content.Context
import app.vpn.Core
import java.io.File

/** Route rule (ACL) files, kept in the no-backup files of the given storage. */
object RuleFile {
    fun getFile(id: String, context: Context = Core.deviceStorage): File =
        File(context.noBackupFilesDir, "$id.acl")
}
