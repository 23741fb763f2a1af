/*
 * Shows a gym page in a WebView whose address is read from a downloaded XML file at run time. When
 * the view is created, initView sets up the title bar and the WebView, then reloadUrl starts
 * ProgressBarAsyncTask. The task deletes any old gym.xml and downloads a fresh copy from
 * HttpUrlHelper.GYM_URL through the shared DownloadHelper. When it finishes it calls parseXmlFile
 * on the UI thread, which reads the XML, takes the text of an urladdress element and loads that
 * address into wb_gym.
 */
package com.lanvevan.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.http.DownloadHelper;
import com.lanvevan.util.FileUtils;
import com.lanvevan.util.HttpUtil;
import com.lanvevan.util.LogUtils;
import com.lanvevan.view.TopTitleBar;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GymFragment extends Fragment {

    private View mRootView;
    private WebView wb_gym;
    /**
     * One downloader instance is shared by every task that reloadUrl starts.
     */
    DownloadHelper httpDownLoader = new DownloadHelper();;
    private TopTitleBar mTopTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater
                .inflate(R.layout.fragment_gym, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        initTopTitleBar();
        wb_gym = (WebView) mRootView.findViewById(R.id.wb_webview);
        WebSettings webSettings = wb_gym.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Links clicked inside the page are loaded into this same WebView; returning true tells
        // the WebView the URL has been handled here.
        wb_gym.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The task is started only after wb_gym is assigned, because parseXmlFile skips loading
        // when wb_gym is null.
        reloadUrl();

    }

    private void initTopTitleBar() {
        mTopTitleBar = (TopTitleBar) mRootView.findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle("健身馆");
        mTopTitleBar.initLeftBtn(View.GONE, null, null);
    }

    /**
     * Public so that code outside the fragment can trigger a new download and reload.
     */
    public void reloadUrl() {

        // While attached, the download starts only when HttpUtil.checkNetWorkInfo returns true;
        // while detached, the network check cannot run and the task starts without it.
        if (getActivity() != null) {
            boolean wifi = HttpUtil.checkNetWorkInfo(getActivity());
            if (wifi) {
                new ProgressBarAsyncTask().execute();
            }
        } else {
            new ProgressBarAsyncTask().execute();
        }
    }

    class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

        public ProgressBarAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean downloaded = true;
            FileUtils fileUtils = new FileUtils();
            // The old file is removed first, so that a download failing before it writes anything
            // leaves no earlier gym.xml for parseXmlFile to read.
            if (fileUtils.isFileExist("gym.xml")) {
                fileUtils.deleteFile("gym.xml");
            }
            try {
                // Any exception from the download is turned into a false result instead of ending
                // the task.
                httpDownLoader.downFile(HttpUrlHelper.GYM_URL, "", "gym.xml");
            } catch (Exception e) {
                downloaded = false;
            }
            return downloaded;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The result is not checked; parseXmlFile tests on its own whether the file exists,
            // and finding none leaves the current page as it is.
            parseXmlFile();
        }
    }

    private void parseXmlFile() {
        // 创建一个解析xml的工厂对象
        String strURL = "";
        File file  =  new File("/sdcard/userimage/gym.xml");
        if (file.exists()) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so the downloaded file cannot pull in external entities
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                LogUtils.e("Error: ", e.getMessage());
            }
            // try-with-resources closes the reader whether parsing succeeds or throws.
            try (FileReader read = new FileReader("/sdcard/userimage/gym.xml")) {
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(read);
                Document doc = db.parse(is);
                Element element = doc.getDocumentElement();
                // Only descendants named root are searched, not the document element itself: for
                // <a><root><urladdress>…</urladdress></root></a> one node is found, but a document
                // element that is itself root only matches root elements nested below it.
                NodeList nodelist = element.getElementsByTagName("root");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Node node = nodelist.item(i);
                    NodeList childList = node.getChildNodes();
                    for (int j = 0; j < childList.getLength(); j++) {
                        Node n = childList.item(j);
                        String str = n.getNodeName();
                        if (str.equals("urladdress")) {
                            NodeList urlChildren = n.getChildNodes();
                            for (int k = 0; k < urlChildren.getLength(); k++) {
                                Node urlNode = urlChildren.item(k);
                                // The first child with a non-empty value is taken. The break
                                // leaves only the innermost loop, so a later urladdress element
                                // replaces an earlier one: with two such elements, the second
                                // one's address is loaded.
                                if (urlNode.getNodeValue() != null && !urlNode.getNodeValue().equals("")) {
                                    strURL = urlNode.getNodeValue();
                                    break;
                                }
                            }
                        }
                    }
                }

            } catch (ParserConfigurationException e) {
                LogUtils.e("Error: ", e.getMessage());
            } catch (SAXException e) {
                LogUtils.e("Error: ", e.getMessage());
            } catch (IOException e) {
                LogUtils.e("Error: ", e.getMessage());
            }
        }
       // An empty strURL means no file, no matching element or a logged parse error, and in those
       // cases nothing is loaded.
       if (wb_gym != null && !strURL.equals(""))
           wb_gym.loadUrl(strURL);
    }
}
