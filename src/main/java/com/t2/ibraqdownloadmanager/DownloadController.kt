/*
 * Declares an empty singleton object with no members.
 */
package com.t2.ibraqdownloadmanager

object DownloadController
