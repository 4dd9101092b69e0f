/*
 * Shows how many files the log folder holds and its size from FileUtils.getSize, then lists each
 * file by name in a RecyclerView. Tapping a row's layout1 area starts LogViewerActivity with that
 * file's path. The click travels from the holder's openFile lambda to the adapter's openFile
 * lambda and then to the lambda built in initRecycleView. Both the counts and the list read the
 * folder given by LogUtils.getFileDir, so they show whatever logRun has written so far.
 */
package com.t2.reportissue

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.t2.reportissue.model.LogDetailsModel
import java.io.File

class LogDetailsAcivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.title = getString(R.string.log_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val fullPath = LogUtils.getFileDir()
        val logSize = FileUtils.getSize(fullPath)
        // The count comes from FileUtils.listFilesInDir, while the rows come from File.listFiles
        // in getFileList; both read only the top level of the same folder.
        val files: List<File?> = FileUtils.listFilesInDir(fullPath)

        findViewById<TextView>(R.id.logCount).text = files.size.toString()
        findViewById<TextView>(R.id.logSize).text = logSize.toString()

        initRecycleView()
    }

    private fun initRecycleView() {
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        // The path extra is the model's path, which getFileList fills from the file's absolute
        // path, so the viewer gets a full path.
        recycleView.adapter = LogAdapter(getFileList(), { openFile ->
            val intent = Intent(this@LogDetailsAcivity, LogViewerActivity::class.java)
            intent.putExtra(LogViewerActivity.HTML_PATH, openFile.path)
            startActivity(intent)
        }, { sendFile ->

        })
    }

    private fun getFileList(): ArrayList<LogDetailsModel> {
        val fullPath = LogUtils.getFileDir()
        val logList: ArrayList<LogDetailsModel> = ArrayList()
        // If listFiles returns null, for example because the folder does not exist yet, the list
        // stays empty and the adapter shows no rows. Rows follow listFiles order, which is not
        // sorted.
        fullPath?.listFiles()?.forEach { file ->
            val logModel = LogDetailsModel(
                file.name, file.absolutePath
            )
            logList.add(logModel)
        }
        return logList
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    class LogAdapter(
        private val logList: ArrayList<LogDetailsModel>,
        val openFile: (LogDetailsModel) -> Unit,
        val sendFile: (LogDetailsModel) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each holder gets its own lambdas that call the adapter's openFile, so a click
            // reaches the activity without the holder knowing about it.
            return CountryHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_log, parent, false),
                { logs ->
                    openFile(logs)
                },
                { logs ->

                })
        }

        override fun getItemCount(): Int {
            return logList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val element = logList[position]
            (holder as CountryHolder).bind(element)
        }

        inner class CountryHolder(
            private var view: View,
            val openFile: (LogDetailsModel) -> Unit, val sendFile: (LogDetailsModel) -> Unit
        ) :
            RecyclerView.ViewHolder(view) {
            fun bind(logFile: LogDetailsModel) {
                val txtCountry = view.findViewById<AppCompatTextView>(R.id.txtViewName)
                txtCountry.text = logFile.name

                val layoutSendFile = view.findViewById<LinearLayout>(R.id.layout1)

                // The listener is set again on every bind, so a recycled row opens the file it is
                // currently bound to.
                layoutSendFile.setOnClickListener {
                    openFile(logFile)
                }
            }
        }

    }

}
