package com.example.theessenceof.dialog;

/**
 * 后台任务: doInBackground 在工作线程运行, 其结果交给主线程上的 OnComplete
 */
public interface BelvaTiaOnProcessListener {

	int doInBackground();

	void OnComplete(int result);
}
