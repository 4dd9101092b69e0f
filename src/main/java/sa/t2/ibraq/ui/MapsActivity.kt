/*
 * Lets the user pick a point on a Google Map and returns it to the caller as a "latitude,
 * longitude" string. Once the location permission is granted, it requests the map asynchronously
 * and builds a camera-idle listener that stores the map centre in latLng and shows it. onMapReady
 * attaches that listener, turns on the my-location layer and checks the device's location
 * settings. When the check completes, or after the user resolves it in the system dialog,
 * getDeviceLocation moves the camera to the last known position. Tapping the send card returns
 * latLng under LOCATION_SELECT with RESULT_OK.
 */
package sa.t2.ibraq.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.checkLocationPermission
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.ui.base.BaseActivity
import java.io.IOException

class MapsActivity : BaseActivity(), OnMapReadyCallback {

    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLastKnownLocation: Location? = null
    private var mLocationPermissionGranted = false
    private lateinit var mMap: GoogleMap
    private var onCameraIdleListener: OnCameraIdleListener? = null
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)
    private val DEFAULT_ZOOM = 15
    private val REQUEST_CHECK_SETTINGS = 1234
    /**
     * Holds the camera target from the latest idle event; it stays at 0.0, 0.0 if the camera never
     * settles before the user taps send.
     */
    var latLng : LatLng = LatLng(0.0,0.0)
    companion object {
        val TAG = 558
        // Result extra key whose value is the latitude, a comma and a space, then the longitude.
        val LOCATION_SELECT = "locationSelect"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        initScreen()
        mFusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)

        val rootView = findViewById<FrameLayout>(R.id.rootView)
        // The callback receives the permission outcome; if permission is denied, the activity
        // finishes without setting a result.
        checkLocationPermission(
            rootView,
            {isGranted ->
                if(isGranted){
                    mLocationPermissionGranted = true
                    val mapFragment = supportFragmentManager
                        .findFragmentById(R.id.map) as SupportMapFragment
                    mapFragment.getMapAsync(this)
                    // This runs before getMapAsync delivers the map, so onCameraIdleListener is
                    // already set when onMapReady attaches it.
                    configureCameraIdle()

                    findViewById<CardView>(R.id.sendLocation).setOnClickListener {
                        val intent = Intent()
                        intent.putExtra(LOCATION_SELECT , "${latLng.latitude}, ${latLng.longitude}")
                        setResult(Activity.RESULT_OK , intent)
                        finish()
                    }
                }else{
                    finish()
                }
            }
        )
    }

    private fun initScreen() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.title = getString(R.string.send_location)
    }

    private fun configureCameraIdle() {
        // Fires each time a pan or zoom ends; it reads mMap, which onMapReady assigns before it
        // attaches this listener.
        onCameraIdleListener = OnCameraIdleListener {
            latLng = mMap.cameraPosition.target
            try {
                findViewById<TextView>(R.id.txtViewLocation).text = "${latLng.latitude}, ${latLng.longitude}";
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun checkLocationEnabled() {

        // Requests a 10 s interval, a 5 s fastest interval and high accuracy; the request is only
        // used to check the location settings, and no updates are subscribed here.
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.interval = 10000
        mLocationRequest.fastestInterval = 5000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)

        val client = LocationServices.getSettingsClient(this)

        val task = client.checkLocationSettings(builder.build())
        task.addOnFailureListener { }
        // The complete listener runs on both success and failure, so a camera move is tried even
        // when the settings are not satisfied.
        task.addOnCompleteListener { getDeviceLocation() }
        task.addOnSuccessListener { getDeviceLocation() }
        task.addOnFailureListener {
            // Only resolvable failures open the system dialog; other failure types are not
            // handled.
            if (it is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    it.startResolutionForResult(
                        this@MapsActivity,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                }
            }
        }

    }

    private fun getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Nothing happens until the permission flag is set; lastLocation can return a
            // successful but null result, and in that case the camera stays where it is.
            if (mLocationPermissionGranted) {
                val locationResult =
                    mFusedLocationProviderClient!!.lastLocation
                locationResult.addOnCompleteListener(
                    this
                ) { task ->
                    if (task.isSuccessful) {
                        // Set the map's camera position to the current location of the device.
                        mLastKnownLocation = task.result
                        // Centres the camera on the device at zoom level 15.
                        if (mLastKnownLocation != null) mMap.moveCamera(
                            CameraUpdateFactory
                                .newLatLngZoom(
                                    LatLng(
                                        mLastKnownLocation!!.latitude,
                                        mLastKnownLocation!!.longitude
                                    ), DEFAULT_ZOOM.toFloat()
                                )
                        )
                    } else {
                        // If the lookup fails, the camera falls back to mDefaultLocation at the
                        // same zoom.
                        mMap.moveCamera(
                            CameraUpdateFactory
                                .newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM.toFloat())
                        )
                    }
                }
            }
        } catch (e: SecurityException) {
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.setOnCameraIdleListener(onCameraIdleListener)
        // The my-location layer needs the location permission; onMapReady is only reached through
        // the permission-granted branch.
        mMap.isMyLocationEnabled = true
        checkLocationEnabled()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> { // Handle the back action
                onBackPressed()
                // Returning true consumes the up-button press after going back.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // All required changes were successfully made
                        countDowan(2000, {}, {
                            getDeviceLocation()
                        })
                    }
                    else -> super.onActivityResult(requestCode, resultCode, data)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
