package com.netflix.mediaclient.ui.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.auth.login.phone.PhoneCode

/**
 * Sign-in and profile choice of the SDK's screens. A screen that hears done closes; one that
 * hears of a pinProfile asks for its PIN.
 */
class SdkAuthViewModel(private val authRepository: AuthRepository) : ViewModel() {
    sealed class Event {
        object ShowLoading : Event()
        class ShowError(val status: Status) : Event()
    }

    val navigateTo = MutableLiveData<Event>()
    val profiles = MutableLiveData<List<UserProfile>>()
    val countries = MutableLiveData<List<PhoneCode>>()
    val country = MutableLiveData<PhoneCode>()
    val customerSupportPhone = MutableLiveData<String?>()
    val pinProfile = MutableLiveData<UserProfile?>()
    val done = MutableLiveData<Status?>()

    private fun onResult(status: Status) {
        if (status.isSuccess) {
            done.value = status
        } else {
            navigateTo.value = Event.ShowError(status)
        }
    }

    fun login(loginParams: LoginParams) {
        navigateTo.value = Event.ShowLoading
        authRepository.login(loginParams, ::onResult)
    }

    fun fetchProfilesList() {
        authRepository.getProfilesList { status, list ->
            if (status.isSuccess) profiles.value = list.filterNotNull() else navigateTo.value = Event.ShowError(status)
        }
    }

    /**
     * A PIN-locked profile waits for its PIN (ProfilePinViewModel); any other is selected at once.
     */
    fun selectProfile(profile: UserProfile) {
        if (profile.isProfilePinLocked) {
            pinProfile.value = profile
            return
        }
        navigateTo.value = Event.ShowLoading
        authRepository.selectProfile(profile.profileGuid, "", ::onResult)
    }

    /**
     * The countries of the login configuration, for the phone prefix of the login id, and the
     * customer support number that help calls.
     */
    fun fetchLoginConfig() {
        authRepository.fetchLoginConfig { _, response ->
            customerSupportPhone.value = response.rootResponse?.data?.acquisitionLoginConfiguration?.customerSupport?.phoneNumber
            countries.value = response.rootResponse?.data?.countries.orEmpty().map {
                PhoneCode(it.code.orEmpty(), it.phoneCodePrefix.orEmpty(), it.name?.value.orEmpty())
            }
        }
    }
}

class SdkAuthViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SdkAuthViewModel(UserAgentAuthRepository()) as T
}
