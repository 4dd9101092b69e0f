package com.t2.reportissue

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class LogViewerActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent key shared with LogDetailsAcivity, which puts the tapped file's path under it.
         */
        val HTML_PATH = "htmlPath"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_viewer)
        supportActionBar?.title = getString(R.string.log_viewer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val htmlPath = intent.getStringExtra(HTML_PATH)

        // The extra is required: starting this screen without it throws NullPointerException here.
        val file = File(htmlPath!!)

        val webView = findViewById<WebView>(R.id.webView)

        webView.settings.setAllowFileAccess(true)

        findViewById<WebView>(R.id.webView).loadUrl(Uri.fromFile(File(file.absolutePath)).toString())
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
