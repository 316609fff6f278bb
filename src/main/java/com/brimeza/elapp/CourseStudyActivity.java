/*
 * Plays a course's video lessons, with the lesson list fetched from the web service for the
 * current user and GlobalSpace.CourseStudyId. init wires the video listeners, starts the list
 * download on a background thread, and starts a timer that ticks once a second. The play-state
 * listeners and lifecycle callbacks toggle stopFlag, which decides whether the timer counts study
 * seconds. saveState posts the current lesson's progress every 120 counted seconds, on a lesson
 * switch and on a confirmed exit. Picking a list item goes through StartPlay, which resumes the
 * lesson at its saved position.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brimeza.elapp.model.CourseStudyInfo;
import com.brimeza.elapp.model.MStudy;
import com.brimeza.elapp.util.CustomVideoView;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.util.WebServiceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CourseStudyActivity extends Activity {

	private CustomVideoView videoView;
	private Button btnFullScreen;
	private ListView listView;
	private List<CourseStudyInfo> list;
	private LinearLayout linearLayout;
	/**
	 * -1 means no lesson has been chosen yet; StartPlay and the stopPlayback listener both check
	 * for it.
	 */
	private int currentIndex = -1;
	private Timer timer;
	/**
	 * Study seconds counted since the last save or lesson switch; the Timer thread increments it
	 * and the main thread resets it.
	 */
	private int timerSeconds;
	/**
	 * Index of the lesson flagged for resuming; it stays 0 when no lesson is flagged, so the first
	 * lesson starts.
	 */
	private int startIndex = 0;// 继续学习
	private CourseStudyInfo currentCourseStudyInfo = null;
	/**
	 * True while nothing is playing; the timer counts only while it is false.
	 */
	private boolean stopFlag = true;
	private Gson gson = new Gson();
	/**
	 * Request body for every save; it keeps the GUID made in init, so all saves in one visit share
	 * it.
	 */
	private MStudy mstudy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.course_study_layout);
		SaveContext.setContext(this);

		init();
	}

	private void init() {
		mstudy = new MStudy();
		mstudy.setUserId(GlobalSpace.UserID);
		mstudy.setStudyId(GlobalSpace.CourseStudyId);
		mstudy.setStudyGUID(UUID.randomUUID().toString());
		videoView = (CustomVideoView) findViewById(R.id.videoView1);
		btnFullScreen = (Button) findViewById(R.id.btnFullScreen);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		btnFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
					// Full screen means landscape with the lesson list area hidden; onBackPressed
					// reverses both.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				handleOrientation(false);
			}
		});

		videoView.setPlayStateChangeListener(new CustomVideoView.PlayStateChangeListener() {

			@Override
			public void stopPlayback() {
				// The message and the flag change happen only after a lesson has been chosen.
				if(currentIndex!=-1){
				showMessage("停止");
				stopFlag = true;
				}
			}

			@Override
			public void start() {
				showMessage("播放");
				stopFlag = false;
			}

			@Override
			public void pause() {
				showMessage("暂停");
				stopFlag = true;
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playback does not advance by itself; the user picks the next lesson from the
				// list.
				showMessage("该视频播放完成，请手动切换视频..");
				
			}});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					mp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Starting here and clearing stopFlag lets the timer begin counting as soon as the
				// media is ready.
				mp.start();
				stopFlag = false;
			}
		});

		initListView();
		timer = new Timer();
		// Runs on the Timer's own thread every 1000 ms from a delay of 0; two minutes of playing
		// reach 120 and trigger one save with CWStudySec 120, then the count restarts.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!stopFlag) {
					timerSeconds++;
					if (timerSeconds >= 120) {
						saveState();
						timerSeconds = 0;
					}
				}
			}

		}, 0, 1000);
	}

	/**
	 * Builds a new CWStudyClass for the current lesson and copies the seconds into both the
	 * request and the list entry. The list copy lets a later StartPlay on this lesson seek to the
	 * updated position. The post runs on a new thread and the result is shown on the UI thread.
	 * With no lesson chosen, currentCourseStudyInfo is null, the catch only prints the exception,
	 * and nothing is sent.
	 */
	private void saveState() {
		try {
			mstudy.CWStudyState=mstudy.new CWStudyClass();
			mstudy.CWStudyState.setCSId(currentCourseStudyInfo.getCSId());
			mstudy.CWStudyState.setCSIId(currentCourseStudyInfo.getCSIId());
			mstudy.CWStudyState.setCWStudySec(timerSeconds);
			// getCurrentPosition is in milliseconds and integer division drops the rest, so 65432
			// ms becomes 65.
			mstudy.CWStudyState.setCWPlayedSec(videoView.getCurrentPosition() / 1000);
			currentCourseStudyInfo.setCWStudySec(timerSeconds);
			currentCourseStudyInfo
					.setCWPlayedSec(videoView.getCurrentPosition() / 1000);

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {

					String res = WebServiceUtil
							.executePost(
									gson.toJson(mstudy),
									"app/study/study/Save");
					final MStudy mStudy = gson.fromJson(res, MStudy.class);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null reply or a non-empty error text counts as a failure.
							boolean saved = mStudy != null && (mStudy.getError() == null || "".equals(mStudy.getError()));
							Toast.makeText(CourseStudyActivity.this, saved ? "保存学习状态..." : "保存学习状态失败",
									Toast.LENGTH_LONG).show();
						}

					});
				}

			});
			t.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Selecting the lesson that is already playing does nothing. On a switch, the old lesson is
	 * saved and the count reset before currentCourseStudyInfo moves, because saveState reads that
	 * field.
	 */
	private void StartPlay(int index) {

		if (currentIndex != index) {
			if(currentIndex!=-1){
			saveState();
			timerSeconds = 0;
			}
			currentCourseStudyInfo = list.get(index);
			videoView.stopPlayback();
			Uri url = Uri.parse(currentCourseStudyInfo.getCWUrl());

			MediaController mediaController = new MediaController(this);
			videoView.setVideoURI(url);
			videoView.setMediaController(mediaController);
			mediaController.setMediaPlayer(videoView);
			videoView.requestFocus();
			// Converts the saved played seconds back to milliseconds, so 90 becomes 90000.
			videoView.seekTo(currentCourseStudyInfo.getCWPlayedSec() * 1000);
			currentIndex = index;

		}

	}

	/**
	 * Loads the lessons using its own request object and GUID, separate from mstudy. The
	 * background thread fills list; the UI thread then sets the adapter and simulates a click on
	 * startIndex, so StartPlay begins that lesson.
	 */
	private void initListView() {
		MStudy m = new MStudy();
		m.setUserId(GlobalSpace.UserID);
		m.setStudyId(GlobalSpace.CourseStudyId);
		m.setStudyGUID(UUID.randomUUID().toString());
		listView = (ListView) findViewById(R.id.kjList);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StartPlay(position);
			}
		});
		list = new ArrayList<CourseStudyInfo>();

		Thread t = new Thread() {
			@Override
			public void run() {
				String json = WebServiceUtil.executePost(gson.toJson(m),
						"app/study/study/load");
				MStudy mstudy = gson.fromJson(json, MStudy.class);

				if (mstudy != null
						&& (mstudy.getError() == null || "".equals(mstudy
								.getError()))) {

					for (MStudy.CWStudyClass s : mstudy.getCWStudyList()) {
						CourseStudyInfo info = new CourseStudyInfo();
						info.setCSId(s.getCSId());
						info.setCWName(s.getCWName());
						info.setCWPlayedSec(s.getCWPlayedSec());
						info.setCWStudySec(s.getCWStudySec());
						info.setCWUrl(s.getCWUrl());
						info.setCSIId(s.getCSIId());
						list.add(info);
						// A CGoOnPlay of 1 marks the lesson to resume; if several are flagged, the
						// last one wins.
						if (s.getCGoOnPlay() == 1) {
							startIndex = mstudy.getCWStudyList().indexOf(s);
						}
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listView.setAdapter(new ArrayAdapter<CourseStudyInfo>(
									CourseStudyActivity.this,
									android.R.layout.simple_list_item_activated_1,
									list));
							// With an empty list, a startIndex of 0 fails the size check, so
							// nothing plays automatically.
							if (startIndex != -1 && startIndex < list.size()) {
								listView.performItemClick(
										listView.getChildAt(startIndex),
										startIndex, startIndex);
							}
						}
					});

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showMessage("获取信息错误");
						}
					});
				}
			}
		};
		t.start();
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only restores portrait and shows the list. Otherwise it asks before
		// leaving, and confirming saves progress and then finishes.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			handleOrientation(true);
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否确定退出学习？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
				public void onClick(DialogInterface dialog, int which) {
					saveState();
					finish();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	
	private void handleOrientation(boolean isPortrait){
		if(isPortrait){
			linearLayout.setVisibility(View.VISIBLE);
		}
		else{
			linearLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		// Each lifecycle callback stops the count; counting resumes only when the play-state
		// listener reports start or a video finishes preparing.
		stopFlag=true;
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		stopFlag=true;
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		stopFlag=true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		stopFlag=true;
		// Cancelling ends the timer thread; init always creates timer, so it is non-null here.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		stopFlag=true;
		super.onStop();
	}
}
