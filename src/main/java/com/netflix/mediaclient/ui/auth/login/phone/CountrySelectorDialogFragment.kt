/*
 * Shows a list whose first row is the device's country and whose remaining rows are the countries
 * held by the activity's SdkAuthViewModel. Tapping a row writes its PhoneCode to the model's
 * country, which LoginActivity observes, and then dismisses the dialog. The list is read once,
 * when the view is created. Countries that arrive while the dialog is open appear only after it is
 * reopened.
 */
package com.netflix.mediaclient.ui.auth.login.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.mediaclient.ui.auth.SdkAuthViewModelFactory
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.databinding.DialogCountrySelectorTakeoverBinding
import com.netflix.nfgsdk.databinding.LocationLayoutBinding
import java.util.Locale

/**
 * Full-screen list of the login configuration's countries, headed by the device's own; the one
 * chosen becomes the login screen's country.
 */
class CountrySelectorDialogFragment : AppCompatDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so it opens with no title bar and the SDK's
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_GamesSdk)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogCountrySelectorTakeoverBinding.inflate(inflater, container)
        // Using the activity's scope returns the model LoginActivity already made; the factory is
        // used only if none exists yet.
        val authViewModel = ViewModelProvider(requireActivity(), SdkAuthViewModelFactory()).get(SdkAuthViewModel::class.java)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.recyclerView.adapter = CountryAdapter(authViewModel.countries.value.orEmpty()) {
            authViewModel.country.value = it
            dismiss()
        }
        return binding.root
    }

    private class CountryAdapter(private val countries: List<PhoneCode>, private val onPick: (PhoneCode) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val location = deviceCountry(countries)

        /**
         * One extra row for the device-country header. For example, with 3 countries there are 4
         * rows: position 0 is the header and positions 1 to 3 show countries[0] to countries[2].
         */
        override fun getItemCount() = countries.size + 1

        /**
         * Layout ids serve as view types, so onCreateViewHolder inflates exactly the layout it is
         * given.
         */
        override fun getItemViewType(position: Int) =
            if (position == 0) R.layout.location_layout else android.R.layout.simple_list_item_1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions after the header are shifted down by one to index the list.
            val phoneCode = if (position == 0) location else countries[position - 1]
            // When the device's country is not in the list, the header has no text and tapping it
            // does nothing.
            val text = phoneCode?.let { CountryFlagPicker.countryText(holder.itemView.context, it) }
            if (position == 0) LocationLayoutBinding.bind(holder.itemView).text.text = text else (holder.itemView as TextView).text = text
            holder.itemView.setOnClickListener { phoneCode?.let(onPick) }
        }
    }

    companion object {
        const val TAG = "CountrySelectorDialogFragment"

        /**
         * The country of the device's locale, when the list holds it.
         */
        fun deviceCountry(countries: List<PhoneCode>) = countries.find { it.id == Locale.getDefault().country }
    }
}
