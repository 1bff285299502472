package com.selbelia.crm.transparentService.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The route-planning phase in DriveNavActivity's navContainer: the planned routes show on the
 * navigation engine's map and in the screen's route tabs, so this fragment adds no view of its own.
 * Starting guidance replaces it with GuideFragment; going back brings it back.
 */
public class RouteFragment extends Fragment {
}
