/*
 * Adapts a plain string callback to TextWatcher and fires it once per edit, after the text has
 * changed.
 */
package com.renmerio.vttools.ext

import android.text.Editable
import android.text.TextWatcher

/** Hands the search box's text to the search after every change. */
class SearchTextWatcher(private val onSearch: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * A null Editable is passed on as an empty string, so the search always gets a non-null query.
     */
    override fun afterTextChanged(s: Editable?) = onSearch(s?.toString() ?: "")
}
