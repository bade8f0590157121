/*
 * Downloads an update APK through the system DownloadManager into the public Downloads folder,
 * waits for the completion broadcast, checks the file's package name and signing certificates
 * against the running app, and only then hands it to the system installer.
 * downloadAndInstallUpdate is the sole public entry: it deletes any earlier file, enqueues the
 * request and lets monitorDownload register a receiver that calls installUpdate on a successful
 * status. The fixed name "unitv_update.apk" is shared by the delete, the download destination and
 * installUpdate, so all three must change together. Progress and failures appear as notifications
 * on "ota_channel" with separate ids 1001 to 1004, so no notice replaces another.
 */
package com.fenberex.xtpro.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.fenberex.xtpro.R
import com.fenberex.xtpro.models.OtaUpdateResponseStudioLiveCode
import java.io.File

class OtaUpdateManagerStudioLiveCode(private val context: Context) {
    /**
     * Built lazily on first use, then reused by the receiver and every notification helper.
     */
    private val notificationManager by lazy {
        NotificationManagerCompat.from(context)
    }

    fun downloadAndInstallUpdate(updateResponse: OtaUpdateResponseStudioLiveCode) {
        Log.d("OTAManager", "Iniciando download da versão: ${updateResponse.versionName}")

        // Ongoing notice 1001 goes up before the enqueue; only the completion broadcast for this
        // download's id cancels it.
        showDownloadNotification()

        // An earlier update file would make the download land under another name while the
        // installer reads this one, so it goes first.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "unitv_update.apk").delete()

        // Configurar o downloader
        val request = DownloadManager.Request(Uri.parse(updateResponse.url))
            .setTitle("Atualizando ${context.getString(R.string.app_name)}")
            .setDescription("Baixando versão ${updateResponse.versionName}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "unitv_update.apk")
            .setMimeType("application/vnd.android.package-archive")

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is what the receiver filters on, since DownloadManager broadcasts
        // completion for every download in the system.
        val downloadId = downloadManager.enqueue(request)

        // Monitorar o download
        monitorDownload(downloadManager, downloadId, updateResponse)
    }

    private fun monitorDownload(
        downloadManager: DownloadManager,
        downloadId: Long,
        updateResponse: OtaUpdateResponseStudioLiveCode
    ) {
        // Criar um observer para detectar o fim do download
        val downloadObserver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts for other downloads fall through here and leave the receiver
                // registered until this id completes.
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    when (intent.action) {
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                            notificationManager.cancel(1001)
                            val query = DownloadManager.Query().setFilterById(downloadId)
                            val cursor = downloadManager.query(query)

                            // ACTION_DOWNLOAD_COMPLETE is also sent for failed downloads, so the
                            // status column decides: STATUS_SUCCESSFUL installs and any other
                            // status shows error 1003; an empty cursor does neither but still
                            // closes and unregisters.
                            if (cursor.moveToFirst()) {
                                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))

                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    installUpdate()
                                } else {
                                    showDownloadError()
                                }
                            }
                            cursor.close()
                            // Unregistering after handling its own id makes the receiver fire once
                            // per download.
                            context.unregisterReceiver(this)
                        }
                    }
                }
            }
        }

        context.registerReceiver(downloadObserver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun installUpdate() {
        val apkFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "unitv_update.apk")

        try {
            // A mismatched or unreadable archive is deleted before any URI is built, so it never
            // reaches the installer.
            if (!hasSameSignerAsApp(apkFile)) {
                Log.e("OTAManager", "Pacote baixado não corresponde à assinatura do aplicativo")
                apkFile.delete()
                showInstallError()
                return
            }

            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    apkFile
                )
            } else {
                Uri.fromFile(apkFile)
            }

            val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                data = uri
                // NEW_TASK is needed because the context may not be an Activity; the read grant
                // lets the installer open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                }
            }

            context.startActivity(installIntent)
            // Notice 1002 appears once the installer activity is started, not when installation
            // finishes.
            showInstallNotification()
        } catch (e: Exception) {
            Log.e("OTAManager", "Erro ao instalar atualização", e)
            showInstallError()
        }
    }

    /**
     * True only when the archive parses, its package name equals this app's, its signer set is
     * non-empty and equals the installed signer set. Comparing sets ignores order. The emptiness
     * check matters: if neither side yields signers, both sets would be null and compare equal,
     * but isNullOrEmpty returns false first.
     */
    private fun hasSameSignerAsApp(apkFile: File): Boolean {
        val pm = context.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val archive = pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES)
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val archiveSigners = archive?.signingInfo?.apkContentsSigners?.toSet()
            archive?.packageName == context.packageName &&
                !archiveSigners.isNullOrEmpty() &&
                archiveSigners == installed.signingInfo?.apkContentsSigners?.toSet()
        } else {
            // Before Android P only the deprecated signatures field exists; the same three
            // conditions apply to it.
            @Suppress("DEPRECATION")
            val archive = pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            val archiveSigners = archive?.signatures?.toSet()
            @Suppress("DEPRECATION")
            val installedSigners = installed.signatures?.toSet()
            archive?.packageName == context.packageName &&
                !archiveSigners.isNullOrEmpty() &&
                archiveSigners == installedSigners
        }
    }

    private fun showDownloadNotification() {
        val notification = NotificationCompat.Builder(context, "ota_channel")
            .setContentTitle("Atualização disponível")
            .setContentText("Baixando nova versão...")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .build()
        // Ongoing, so it cannot be swiped away while the download runs.
        notificationManager.notify(1001, notification)
    }

    private fun showInstallNotification() {
        val notification = NotificationCompat.Builder(context, "ota_channel")
            .setContentTitle("Atualização pronta")
            .setContentText("Toque para instalar")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .build()
        notificationManager.notify(1002, notification)
    }

    private fun showDownloadError() {
        val notification = NotificationCompat.Builder(context, "ota_channel")
            .setContentTitle("Erro no download")
            .setContentText("Falha ao baixar atualização")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .build()
        notificationManager.notify(1003, notification)
    }

    private fun showInstallError() {
        val notification = NotificationCompat.Builder(context, "ota_channel")
            .setContentTitle("Erro na instalação")
            .setContentText("Não foi possível instalar a atualização")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .build()
        notificationManager.notify(1004, notification)
    }
}
