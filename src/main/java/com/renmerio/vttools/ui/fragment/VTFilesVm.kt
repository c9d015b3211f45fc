/*
 * Holds a file list and a loading flag as observable values for the UI to watch and update.
 */
package com.renmerio.vttools.ui.fragment

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.misatia.scommon.entity.VTFile

class VTFilesVm(application: Application):AndroidViewModel(application) {
    val files=MutableLiveData<MutableList<VTFile>>()
    val loading=MutableLiveData<Boolean>()
}
