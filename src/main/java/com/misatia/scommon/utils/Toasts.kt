package com.misatia.scommon.utils

import android.content.Context
import android.widget.Toast

fun Context.showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@JvmName("showToastOn")
fun showToast(context: Context, msg: String) = context.showToast(msg)

fun Context.toast(msg: String) = showToast(msg)

@JvmName("toastOn")
fun toast(context: Context, msg: String) = context.showToast(msg)
