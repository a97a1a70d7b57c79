package si.talrelio.hello.api

/** Request body naming this device's push token. */
data class DeviceTokenRequest(val token: String)
