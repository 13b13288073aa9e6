/*
 * Builds the near-me tabs. Professionals and Business are always added. Job Seekers is added only
 * when the stored status is "1" and the jobProvider flag is "1". The adapter is then attached to
 * the view pager, and the tab layout is linked to it.
 */
package app.jobseekers;

import app.listing.ui.FragmentTabsAdapter;

import com.evmetix.contacts.fragments.NearMeFragment;

public class NearMeSetupTask implements Runnable {
    public final NearMeFragment fragment;
    public final FragmentTabsAdapter adapter;

    public NearMeSetupTask(NearMeFragment nearMeFragment, 	FragmentTabsAdapter adapter) {
      this.fragment = nearMeFragment;
      this.adapter = adapter;
    }

    @Override
    public void run() {

        // The empty default keeps the Job Seekers tab hidden when status is missing or not "1".
        String jobProvider = "";

        if (fragment.loginPrefs.contains("status")) {
            if (fragment.loginPrefs.getString("status", "").equals("1")) {

                jobProvider = fragment.loginPrefs.getString("jobProvider", "");

            }
        }


        // Fragments and titles are appended in parallel lists, so index i of fragmentList pairs
        // with index i of titleList, and the tab order follows these calls.
        adapter.fragmentList.add(new ProfessionalsFragment());
        adapter.titleList.add("Professionals");
       adapter.fragmentList.add(new BusinessListFragment());
       adapter.titleList.add("Business");

        // The job seekers tab is only shown to logged-in job providers
        if (jobProvider.equals("1")) {
            adapter.fragmentList.add(new JobSeekerFragment());
            adapter.titleList.add("Job Seekers");

        }

        // The adapter must be set before setupWithViewPager, because the tab layout builds its
        // tabs from the adapter's pages and titles.
        fragment.viewPager.setAdapter(adapter);
        fragment.tabLayout.setupWithViewPager(fragment.viewPager);
    }
}
