package com.taldelix.five.core.fsm;

import android.app.Fragment;

/**
 * Provides the fragment class that represents a state of the application.
 */
public interface ISwitchable {
  /**
   * Must return a subclass of android.app.Fragment, not the support-library Fragment.
   */
  Class<? extends Fragment> getFragmentClass();
}
