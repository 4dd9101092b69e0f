/*
 * Wraps a LiveData in a MediatorLiveData that re-emits a value only when it differs by equals from
 * the last one forwarded.
 */
@file:JvmName("LiveDataKt")

package sa.t2.ibraq.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.getDistinct(): LiveData<T> {
    val distinctLiveData = MediatorLiveData<T>()
    distinctLiveData.addSource(this, object : Observer<T> {
        private var initialized = false
        private var lastObj: T? = null
        // The first value always passes, null included; later ones pass only when unequal to the
        // last. Posting delivers them on the main thread after a delay.
        override fun onChanged(obj: T?) {
            when {
                !initialized -> {
                    initialized = true
                    lastObj = obj
                    distinctLiveData.postValue(lastObj)
                }
                obj == null && lastObj != null -> {
                    lastObj = obj
                    distinctLiveData.postValue(lastObj)
                }
                lastObj != obj -> {
                    lastObj = obj
                    distinctLiveData.postValue(lastObj)
                }
            }
        }
    })
    return distinctLiveData
}
