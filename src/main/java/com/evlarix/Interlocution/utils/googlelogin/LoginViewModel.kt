/*
 * Runs Google sign-in and sign-out through Credential Manager. It reports progress as a state flow
 * and outcomes as one-off events. login sets Loading, asks for a Sign in with Google credential
 * built from the client_id string resource, and passes the response to handleSignInResponse, which
 * checks it and emits LoginSucceeded or LoginFailed. logout clears the stored credential state,
 * and handleFailure reuses it. Every path puts the state back to Idle, except a successful logout,
 * which ends in LoggedOut.
 */
package com.evlarix.Interlocution.utils.googlelogin

import android.app.Activity
import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.evlarix.Interlocution.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    /**
     * There is no logged-in state: a successful sign-in returns to Idle, and the token and user id
     * arrive only through LoginSucceeded.
     */
    sealed class LoginState {
        object Idle : LoginState()
        object Loading : LoginState()
        object LoggedOut : LoginState() // UI initiated logout is done
    }

    sealed class LoginEvent {
        data class LoginSucceeded(val idToken: String, val userId: String) : LoginEvent()
        object LogoutSucceeded : LoginEvent()
        data class LoginFailed(val message: String) : LoginEvent()
        data class LogoutFailed(val message: String) : LoginEvent()
    }

    private val _state = MutableStateFlow<LoginState>(LoginState.Idle)
    val state = _state.asStateFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing collects is dropped, so the UI
     * must be collecting before login or logout is called.
     */
    private val _loginEvent = MutableSharedFlow<LoginEvent>()
    val loginEvent = _loginEvent.asSharedFlow()

    /**
     * Takes an Activity because getCredential shows the account picker over it.
     */
    fun login(activity: Activity) {
        _state.value = LoginState.Loading
        val credentialManager = CredentialManager.create(activity)

        val googleIdOption = GetSignInWithGoogleOption.Builder(activity.getString(R.string.client_id))
            .build()

        val request = GetCredentialRequest(
            credentialOptions = listOf(googleIdOption)
        )

        // Perform the sign-in in viewModelScope
        viewModelScope.launch {
            try {
                // Suspends while the picker is open and throws GetCredentialException when the
                // user cancels or no credential is available.
                val res = credentialManager.getCredential(activity, request)
                handleSignInResponse(res)
            } catch (e: GetCredentialException) {
                _state.value = LoginState.Idle
                val userMessage: String =
                    when {
                        // Both branches map the no-account case to the same message, one by the
                        // exception's type string and the other by its message text, so either
                        // form is recognised.
                        e.type.contains("NoCredentialException", ignoreCase = true) ->
                            "No Google accounts found on this device. Please add an account or try another login method."
                        e.message?.contains("No credentials available", ignoreCase = true) == true ->
                            "No Google accounts found on this device. Please add an account or try another login method."
                        else ->
                            e.localizedMessage ?: "Login failed due to a credential error."
                    }
                _loginEvent.emit(LoginEvent.LoginFailed(userMessage))
            } catch (e: Exception) {
                _state.value = LoginState.Idle
                _loginEvent.emit(LoginEvent.LoginFailed(e.localizedMessage ?: "An unexpected error occurred during login."))
            }
        }
    }

    /** A sign-in the server then refused: the Google credential is cleared again, as on logout. */
    fun handleFailure(activity: Activity) = logout(activity)

    // The credentialManager is immediately used to clear the credential state.
    fun logout(context: Context) {
        _state.value = LoginState.Loading
        val credentialManager = CredentialManager.create(context)
        // The credential state is cleared inside the coroutine, since clearCredentialState is a
        // suspend call.
        viewModelScope.launch {
            try {
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
                // This is the only place LoggedOut is set, and only after the clear succeeds.
                _state.value = LoginState.LoggedOut
                _loginEvent.emit(LoginEvent.LogoutSucceeded)
            } catch (e: Exception) {
                _state.value = LoginState.Idle
                _loginEvent.emit(LoginEvent.LogoutFailed("Logout failed: ${e.localizedMessage}"))
            }
        }
    }

    /**
     * Runs inside login's coroutine. Each outcome is emitted from a newly launched coroutine while
     * the state is set to Idle straight away, so a collector may see Idle before the matching
     * event arrives.
     */
    private fun handleSignInResponse(response: GetCredentialResponse) { // GetCredentialResponse from androidx.credentials
        val credential = response.credential
        // Sign in with Google returns its result as a CustomCredential, so any other credential
        // class falls to the final else.
        if (credential is CustomCredential) {
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    // Parses the credential's data bundle and throws GoogleIdTokenParsingException
                    // if the bundle does not hold a valid Google ID token.
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    val googleIdToken = googleIdTokenCredential.idToken
                    val userId = googleIdTokenCredential.id

                    // Both the token and the id must be non-empty. For example, a parsed
                    // credential with an empty idToken yields LoginFailed rather than
                    // LoginSucceeded.
                    if (!googleIdToken.isNullOrEmpty() && !userId.isNullOrEmpty()) {
                        viewModelScope.launch {
                            _loginEvent.emit(LoginEvent.LoginSucceeded(googleIdToken, userId))
                        }
                        _state.value = LoginState.Idle
                    } else {
                        viewModelScope.launch {
                            _loginEvent.emit(LoginEvent.LoginFailed("Invalid Google ID token received (empty token or ID)."))
                        }
                        _state.value = LoginState.Idle
                    }
                } catch (e: GoogleIdTokenParsingException) {
                    viewModelScope.launch {
                        _loginEvent.emit(LoginEvent.LoginFailed("Google ID token parsing failed: ${e.localizedMessage}"))
                    }
                    _state.value = LoginState.Idle
                }
            } else {
                viewModelScope.launch {
                    _loginEvent.emit(LoginEvent.LoginFailed("Unexpected type of credential received from Google Sign-In."))
                }
                _state.value = LoginState.Idle
            }
        } else {
            // Catch other credential types
            viewModelScope.launch {
                _loginEvent.emit(LoginEvent.LoginFailed("Unexpected credential type: ${credential.type}"))
            }
            _state.value = LoginState.Idle
        }
    }
}
