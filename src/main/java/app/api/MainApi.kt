package app.api

/**
 * The Retrofit interface ApiClient.lazyApi creates on its NodeConfig. No caller reaches an
 * endpoint through it; the endpoints are in ApiService.
 */
interface MainApi
