/*
 * Fragment with no added behaviour; the dashboard shows it for its more tab.
 */
package com.melvevia.payzoneepay.Fragments;

import androidx.fragment.app.Fragment;

public class MoreFragment extends Fragment {
}
