/*
 * Maps job tags to new job instances for the android-job library, creating a NetworkJob for one
 * tag.
 */
package com.galdevex.android.ajili.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AjiliJobsCreator implements JobCreator {
  @Override public Job create(String tag) {
    switch (tag) {
      case "network_job_tag":
        return new NetworkJob();
      // Any other tag returns null, which tells the library this creator does not handle it.
      default:
        return null;
    }
  }
}
