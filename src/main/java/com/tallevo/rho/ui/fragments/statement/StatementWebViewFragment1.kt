/*
 * Downloads a statement PDF through the dashboard download endpoint into the cache directory and
 * shows it in a PDFView. onCreateView reads the url argument, shows a spinner and subscribes to
 * the download. Completion dismisses the spinner and loads the file, while an error shows a dialog
 * and reports to Sentry. onDestroyView ends the subscription.
 */
package com.tallevo.rho.ui.fragments.statement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.tallevo.rho.R
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.tallevo.rho.utilities.pdfviewer.FileDownloader
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import okhttp3.OkHttpClient
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class StatementWebViewFragment1 : Fragment(), OnLoadCompleteListener {
      var statementView: PDFView? = null
      var url: String = ""
      lateinit var progress: KProgressHUD

    private var FILE_NAME = "Statement.pdf"
    /**
     * Starts out already disposed, so onDestroyView can call dispose even if no download was
     * started.
     */
    private var disposable: Disposable = Disposables.disposed()
    private val fileDownloader: FileDownloader by lazy {
        FileDownloader(OkHttpClient.Builder().build())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_statement_web_view, container, false)
        statementView = view.findViewById(R.id.statementView)
        progress =   KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)

            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        if(arguments!=null){
           // When arguments exist they must hold a non-null "url" string, or the double-bang
           // throws.
           url = arguments!!.getString("url")!!
        }

        progress.show()

        // context!! requires the fragment to be attached. The same cache path is reused for every
        // statement.
        val destinationFile = File(context!!.cacheDir, FILE_NAME)
        if (destinationFile.isFile) {
            destinationFile.delete()
        }
        // The statement address is URL-encoded as a query value, so "a b&c" becomes "a+b%26c" and
        // cannot split the query.
        val url = Constants.dashBaseUrl + "download?url=${URLEncoder.encode(this.url, "utf-8")}"
        // Emitted items pass only the first in each two seconds and are ignored in onNext. The
        // work runs on the io scheduler and the callbacks run on the main thread.
        disposable = fileDownloader.download(url, destinationFile)
            .throttleFirst(2, TimeUnit.SECONDS)
            .toFlowable(BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { progress ->

                },
                { exception ->
                  Common.sharedInsance.showDialog(requireActivity(),"There was an error downloading your document. Please try again.")
                    Sentry.captureException(exception)
                    progress.dismiss()
                }
                ,
                {
                    // Here progress refers to the KProgressHUD field, because only the onNext
                    // lambda names its parameter progress.
                    progress.dismiss()
                    statementView!!
                        .fromFile(destinationFile)
                        .load()
                }
            )


        return view
    }

    override fun onDestroyView() {
        disposable.dispose()
        super.onDestroyView()
    }

    override fun loadComplete(nbPages: Int) {

    }
}
