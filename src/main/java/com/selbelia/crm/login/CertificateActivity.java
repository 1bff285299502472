/*
 * Shows the certificates of the server environment the user last chose and lets the user install
 * them. onCreate parses the environment list from a raw resource and picks one entry using the
 * "env_id" value in the "user_name" preferences. initView then labels and reveals up to three
 * certificate entries from that entry. Tapping an entry copies the asset of that name to external
 * storage and opens it with ACTION_VIEW and a certificate MIME type. The download entry opens a
 * setup page in a browser.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *@描述 证书安装与下载
 **/
public class CertificateActivity extends BastActivity implements View.OnClickListener,View.OnTouchListener {

	private Button backBtn;
	private TextView titleContent;
	private TextView txtCrt1,txtCrt2,txtCrt3,txtDownLoad;
	private Context context;
	/**
	 * Replaced in onCreate by the parsed list; the empty initial list is never read.
	 */
	private List<ServerConfig> list = new ArrayList<ServerConfig>();
	private int envId ;
	private ServerConfig config;
	private SharedPreferences shared_user_name;
    /**
     * Keys include the leading dot and are lowercase, because getMIMEType compares against the
     * lowercased extension.
     */
    private final String[][] MIME_MapTable={//**    扩展名，MIME类型    **
        {".cer",    "application/x-x509-ca-cert"},
        {".crt",    "application/x-x509-ca-cert"}
    };
	private void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnTouchListener(this);
		txtCrt1 = (TextView) findViewById(R.id.txtCrt1);
		txtCrt2 = (TextView) findViewById(R.id.txtCrt2);
		txtCrt3 = (TextView) findViewById(R.id.txtCrt3);
		txtDownLoad = (TextView) findViewById(R.id.txtDownLoad);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.zhengshu);
		txtCrt1.setText(config.getStrEnvName() + getString(R.string.zhengshu) + " 1");
		txtCrt2.setText(config.getStrEnvName() + getString(R.string.zhengshu) + " 2");
		txtCrt3.setText(config.getStrEnvName() + getString(R.string.zhengshu) + " 3");
		txtCrt1.setOnClickListener(this);
		txtCrt2.setOnClickListener(this);
		txtCrt3.setOnClickListener(this);
		txtDownLoad.setOnClickListener(this);

		// Reveals one entry per certificate name, so a count of 2 shows the first two entries. Any
		// count outside 1 to 3 leaves every entry as the layout sets it. The indexes used in
		// onClick depend on this match between entries and names.
		switch (config.getCertName().size()) {
		case 1:
			txtCrt1.setVisibility(View.VISIBLE);
			break;
		case 2:
			txtCrt1.setVisibility(View.VISIBLE);
			txtCrt2.setVisibility(View.VISIBLE);
			break;
		case 3:
			txtCrt1.setVisibility(View.VISIBLE);
			txtCrt2.setVisibility(View.VISIBLE);
			txtCrt3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate);
		shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		context=this;
		// mkdir creates only the last directory level; installCET writes its target files into
		// this directory.
		File file = new File("/mnt/sdcard/sany/");  
		if(!file.exists()) {//判断文件目录是否存在
			file.mkdir();
        }  
		list=CommonUtils.ParseServerJson(CommonUtils.readRawFile(context, R.raw.server));
		// The stored id, or 3 if none is stored, is used directly as a list index, so the list
		// must have more than envId entries.
		envId=shared_user_name.getInt("env_id", 3);
		// config must be set before initView, which reads its name and certificate list.
		config=list.get(envId);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Each entry maps to a fixed index, 0 to 2, in the current environment's certificate
		// names.
		switch (v.getId()) {
		case R.id.txtCrt1:
			installCET(config.getCertName().get(0));
			break;
		case R.id.txtCrt2:
			installCET(config.getCertName().get(1));
			break;
		case R.id.txtCrt3:
			installCET(config.getCertName().get(2));
			break;
		case R.id.txtDownLoad:
			Uri uri = Uri.parse("https://crm-download.example:8443/crmDownload/setup.html");
			Intent intent= new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;
		}

	}

   /**
    * 把InputStream写入到外部存储的File中
    * @param is
    * @param target
    */
   public void inputstreamtofile(InputStream is,File target) {
       // Declared outside the try so the finally block can close it if the copy fails partway.
       OutputStream os = null;
       try {
           os = new FileOutputStream(target);
           byte[] buffer = new byte[8192];
           int length;
           // Copies in chunks of up to 8192 bytes until read returns -1. A short final read writes
           // only its length, so no stale buffer bytes reach the file.
           while ((length=is.read(buffer, 0, buffer.length))!=-1) {
               os.write(buffer,0,length);
           }
           os.close();
           is.close();
       } catch (FileNotFoundException e) {
           e.printStackTrace();
           // Removes the partial file, so installCET's exists check then skips opening it.
           target.delete();
       } catch (IOException e) {
           e.printStackTrace();
           target.delete();
       } finally {
           // On success both streams are already closed above; these closes cover the exception
           // paths, and each has its own try so one failure doesn't skip the other.
           try {
               if (os != null) os.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
           try {
               is.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
   }
    /**
     * 打开target文件
     * @param target
     */
    private void openFile(File target){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(target);
        // Uri.fromFile gives a file URI for the copied certificate, typed by extension so a
        // certificate handler can take it.
        intent.setDataAndType(Uri.fromFile(target), type);
        startActivity(intent);
    }
    private String getMIMEType(File f){

        String type="*/*";
        String fName=f.getName();
        //*    获取后缀名前的分隔符"."在fName中的位置。    *
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex < 0){
            return type;
        }
        /**    获取文件的后缀名 *    */

        String end=fName.substring(dotIndex,fName.length()).toLowerCase();
        if(end=="")return type;
        //*    在MIME和文件类型的匹配表中找到对应的MIME类型。    *
        for(int i=0;i<MIME_MapTable.length;i++){
            if(end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }

	private void installCET(String certName){
		try {
		File target = new File("/mnt/sdcard/sany/" + certName);
		// An old copy is deleted so the asset is written fresh. If deletion fails, the method
		// returns without copying or opening anything.
		if(target.exists() && !target.delete())
		{
			return;
		}
		// The asset and the target file share the name; inputstreamtofile closes the asset stream.
		inputstreamtofile(getAssets().open(certName),target);
		if (target.exists()) {
			openFile(target);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.backBtn) {
			CommonUtils.setBackOnTouch(backBtn, event,this);
		}
		// Returning false leaves the touch event unconsumed, so other handling of the button still
		// runs.
		return false;
	}
	
private String[] addArr(String[] sour,String[] tar){
    	
    	// Returns a new array with sour followed by tar; for example, {"a"} and {"b","c"} give
    	// {"a","b","c"}.
    	int sourLen=sour.length;
    	int tarLen=tar.length;
    	String[] newArr= Arrays.copyOf(sour, sourLen+tarLen);
    	System.arraycopy(tar,0,newArr,sourLen,tarLen);
    	return newArr;
    }
}
