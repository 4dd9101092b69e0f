/*
 * Wraps IbraqAPIService calls for phone validation, PIN verification and switching the home
 * server. validate and verify check connectivity first and throw NetworkErrorException when
 * offline. Otherwise they build a JSON body whose single "model" member holds the country code,
 * phone, platform "Android" and device id. They then run the call on the IO dispatcher and turn
 * the response into a Result. changeHomeServerByAPI skips the connectivity check and returns the
 * response body or null.
 */
package sa.t2.ibraq.data.repo

import android.accounts.NetworkErrorException
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import sa.t2.data.model.Result
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.ConnectivityHelper

class GeneralRepo(var ibraqAPIService: IbraqAPIService) {


    suspend fun validate(countryCode: String, phoneNumber: String):
            Result<ValidateModel>? {
        // check for connectivity if internet is not up then throw an error
        if (!ConnectivityHelper.isConnected()) {
            AppLogger.log(
                "Validate API: ",
                "failed to call getAllRoomHistory API due to network unavailability"
            )

            // Thrown before any coroutine starts, so callers must catch it; offline failures never
            // arrive as a Result.error.
            throw NetworkErrorException("Internet Connection not Available")
        }
        // A fresh scope means the request is not a child of the caller's coroutine, so cancelling
        // the caller stops the await but not the running call.
        return CoroutineScope(Dispatchers.IO).async {
            var result: Result<ValidateModel>? = null

            val model = JsonObject().also { object_ ->
                object_.addProperty("countryCode", countryCode)
                object_.addProperty("phone", phoneNumber)
                object_.addProperty("type", "Android")
                object_.addProperty("deviceId", DeviceUtils.getUniqueDeviceId())
            }
            val requestBody = JsonObject()
            requestBody.add("model", model)

            val response = ibraqAPIService.validate(requestBody)
            if (response.isSuccessful) {
                AppLogger.log("Validate API: ", "Success validate")
                // A successful response with a null body leaves result null, so the method returns
                // null instead of a Result.
                response.body()?.let {
                    result = Result.success(it)
                }


            } else {
                // The error carries only the HTTP status message, not the response body.
                result = Result.error(response.message())
            }
            result
        }.await()

    }

    suspend fun changeHomeServerByAPI(requestJson: JsonObject, accountToken: String): LoginModel? {

        AppLogger.log("SwitchAccount: ", "changeHomeServerByAPI()")
        // No connectivity check here, so any exception from the service reaches the caller.
        val responseBody = ibraqAPIService.changeHomeServerByAPI(accountToken, requestJson)
        // A failed call and a successful call with an empty body both give null.
        return if (responseBody.isSuccessful) {
            responseBody.body()
        } else
            null
    }


    suspend fun verify(
        countryCode: String,
        phoneNumber: String,
        pinCode: String
    ): Result<LoginModel>? {
        // check for connectivity if internet is not up then throw an error
        if (!ConnectivityHelper.isConnected()) {
            AppLogger.log(
                "Verify API: ",
                "failed to call pin code validation api due to network unavailability"
            )

            throw NetworkErrorException("Internet Connection not Available")
        }
        return CoroutineScope(Dispatchers.IO).async {
            var result: Result<LoginModel>? = null

            val model = JsonObject().also { object_ ->
                object_.addProperty("countryCode", countryCode)
                object_.addProperty("phone", phoneNumber)
                object_.addProperty("type", "Android")
                object_.addProperty("deviceId", DeviceUtils.getUniqueDeviceId())
                // Same fields as validate, plus the entered PIN.
                object_.addProperty("verificationCode", pinCode)

            }
            val requestBody = JsonObject()
            requestBody.add("model", model)

            val response = ibraqAPIService.pinCodeVerify(requestBody)
            if (response.isSuccessful) {
                response.body()?.let {
                    // Stores the whole serialized request, {"model":{...}}, on the returned model;
                    // skipped when model is null.
                    it.model?.jsonRequest = requestBody.toString()
                    result = Result.success(it)
                }
            } else {
                result = Result.error(response.message())
            }
            result
        }.await()
    }

}
