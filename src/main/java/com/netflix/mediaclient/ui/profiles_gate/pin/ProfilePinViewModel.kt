/*
 * Passes a profile guid and PIN to AuthRepository.selectProfile and turns the resulting Status
 * into LiveData that the PIN dialog observes. On success navigateTo gets Close; otherwise pinError
 * gets the failing status.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.auth.AuthRepository
import com.netflix.mediaclient.ui.auth.UserAgentAuthRepository

/**
 * Selects a PIN-locked profile with the PIN typed: Close when it is selected, pinError when not.
 */
class ProfilePinViewModel(private val authRepository: AuthRepository) : ViewModel() {
    sealed class Event {
        object Close : Event()
    }

    val navigateTo = MutableLiveData<Event>()
    val pinError = MutableLiveData<Status?>()

    /**
     * Assigning LiveData.value needs the main thread, so the repository must call back on it.
     */
    fun selectProfile(profileGuid: String?, pin: String) {
        authRepository.selectProfile(profileGuid, pin) { status ->
            if (status.isSuccess) navigateTo.value = Event.Close else pinError.value = status
        }
    }
}

/**
 * The cast to T holds only when ProfilePinViewModel is the class requested.
 */
class ProfilePinViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProfilePinViewModel(UserAgentAuthRepository()) as T
}
