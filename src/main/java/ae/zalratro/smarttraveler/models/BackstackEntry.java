/*
 * Holds a fragment and its string tag together; both are set once by the constructor and only read
 * afterwards.
 */
package ae.zalratro.smarttraveler.models;

import android.support.v4.app.Fragment;

public class BackstackEntry {
 private Fragment fragment;
 private String tag;

 public BackstackEntry(Fragment nFragment, String nTag) {
  fragment = nFragment;
  tag = nTag;
 }

 public Fragment getFragment() {
  return fragment;
 }

 public String getTag() {
  return tag;
 }
}
