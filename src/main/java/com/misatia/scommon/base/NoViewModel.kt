package com.misatia.scommon.base

/** The view model of a screen that makes no requests. */
class NoViewModel : BaseViewModel()
