/*
 * Shows the PIN dialog for the profile guid passed to newInstance. Once the typed PIN reaches four
 * characters, it hides the error icon, shows the spinner and asks ProfilePinViewModel to select
 * the profile. A non-null pinError hides the spinner, shows the error message and clears the input
 * for another try.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.ui.error.ErrorActivity
import com.netflix.nfgsdk.databinding.PinDialogBinding

/**
 * Asks the PIN of a locked profile; the profile is selected once its four digits are typed. Its
 * host closes it on ProfilePinViewModel.Event.Close.
 */
class PinDialogFragment : AppCompatDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PinDialogBinding.inflate(inflater, container)
        // Scoped to the activity, so the ViewModel and its pinError outlive this dialog and are
        // shared with anything else in the activity.
        val pinViewModel = ViewModelProvider(requireActivity(), ProfilePinViewModelFactory()).get(ProfilePinViewModel::class.java)
        if (savedInstanceState == null) {
            // A stale error left by an earlier dialog would otherwise be replayed to the new
            // observer; after recreation the error is kept, so its message is shown again.
            pinViewModel.pinError.value = null
        }
        binding.pinInput.doAfterTextChanged { pin ->
            if (pin?.length == PIN_LENGTH) {
                binding.pinIcInputError.visibility = View.INVISIBLE
                binding.progressSpinner.visibility = View.VISIBLE
                pinViewModel.selectProfile(requireArguments().getString(PROFILE_GUID), pin.toString())
            }
        }
        pinViewModel.pinError.observe(viewLifecycleOwner) { status ->
            status ?: return@observe
            binding.progressSpinner.visibility = View.GONE
            binding.pinIcInputError.visibility = View.VISIBLE
            binding.pinMessage.text = ErrorActivity.messageFor(requireContext(), status)
            // Clearing fires the text listener with length 0, which sends nothing.
            binding.pinInput.text.clear()
        }
        return binding.root
    }

    companion object {
        const val TAG = "PinDialogFragment"
        private const val PIN_LENGTH = 4
        private const val PROFILE_GUID = "profileGuid"

        fun newInstance(profileGuid: String?) = PinDialogFragment().apply {
            arguments = Bundle().apply { putString(PROFILE_GUID, profileGuid) }
        }
    }
}
