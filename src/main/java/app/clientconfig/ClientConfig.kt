package app.clientconfig

/** What the app reads of a service's client configuration ("v1/clientconfig") beyond images. */
class ClientConfig(val brazeAttributes: Map<String, String>)
