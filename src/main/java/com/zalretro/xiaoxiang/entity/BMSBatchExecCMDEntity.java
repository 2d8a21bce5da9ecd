/*
 * Models one parameter command for batch execution. A ParamFormat formatter and an optional unit
 * switch turn a response payload into the float val and the display text showVal. getMillVal and
 * setContent(int) run the other way, and setContent also rebuilds the request frame through the
 * base class. IViewShow adapters tie the value to an EditText with an optional range check, or to
 * a Spinner whose selected position is the value.
 */
package com.zalretro.xiaoxiang.entity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class BMSBatchExecCMDEntity extends BMSCommandEntity{

    private static final String TAG = BMSBatchExecCMDEntity.class.getName();

    /**
     * Unit labels for the constructor's unit argument; the label is only stored in valUnit and
     * plays no part in any conversion here.
     */
    public static final String UNIT_V = "V";
    public static final String UNIT_AH = "AH";
    public static final String UNIT_A = "A";
    public static final String UNIT_TIME = "S";
    public static final String UNIT_TEMP = "℃";
    public static final String UNIT_R = "R";
    public static final String UNIT_MR = "mR";
    public static final String UNIT_US = "uS";
    public static final String UNIT_MS = "mS";

    private ParamFormat.FormatCMDParam formatCMDParam;
    private ParamFormat.UnitSwitch unitSwitch;
    /** 参数值 */
    public float val;

    /** 参数的显示值 */
    public String showVal;

    public String tagVal = "";

    /** 参数值对应的单位 */
    public String valUnit;
    public String CMDName;

    private IViewShow mViewShow;
    /**
     * Starts in READ_MODE with empty content, so the frame is the 7-byte base. When unitSwitch is
     * null, values pass through unscaled.
     */
    public BMSBatchExecCMDEntity(char cmd,String cmdName,ParamFormat.FormatCMDParam formatCMDParam,ParamFormat.UnitSwitch unitSwitch,String unit) {
        super(cmd, new byte[0], READ_MODE);
        this.formatCMDParam = formatCMDParam;
        this.unitSwitch = unitSwitch;
        this.valUnit = unit;
        this.CMDName = cmdName;
    }

    /**
     * Leaves the formatter and unit switch null, so both formatParams overloads return false and
     * setContent(int) falls back to CommonUtil.charToByteArray.
     */
    public BMSBatchExecCMDEntity(char cmd, byte[] cmdContent, char rwMode) {
        super(cmd, cmdContent, rwMode);
    }

    public void setViewShow(IViewShow showObj){
        mViewShow = showObj;
    }

    public IViewShow getViewShow(){
        return mViewShow;
    }

    /**
     * A fixed suffix rather than the frame's hex, so every batch entity reports on the same action
     * whatever its cmd or content.
     */
    public String getCmdAction(){
        return ACTION_COMMAND_RETURN_BASE+"batchCMD";
    }

    public void setVal(float val){
        this.val = val;
        this.showVal = Float.toString(val);
    }

    /**
     * Strips the frame with getContent before formatting. With a unit switch, an Integer result is
     * scaled by mill2Normal with a fixed 2; without one it is copied. A String result becomes
     * showVal and sets val to 0. Any other result type leaves both fields unchanged but still
     * returns true, so false means only that there is no formatter.
     */
    public boolean formatParams(byte[] datas){
        if(formatCMDParam == null){
            return  false;
        }
        Object result = formatCMDParam.format(getContent(datas));
        if(unitSwitch!=null&&result instanceof Integer){
            this.val = this.unitSwitch.mill2Normal((Integer)result,2);
            this.showVal = Float.toString(val);
        } else if(result instanceof Integer){
            this.val = (Integer)result;
            this.showVal = Float.toString(this.val);
        }
        else if(result instanceof  String){
            this.val = 0;
            showVal = result.toString();
        }
        return true;
    }

    /**
     * Same as the one-argument form, except that powValue replaces the fixed 2 passed to
     * mill2Normal.
     */
    public boolean formatParams(byte[] datas,int powValue){
        if(formatCMDParam == null){
            return  false;
        }
        Object result = formatCMDParam.format(getContent(datas));
        if(unitSwitch!=null&&result instanceof Integer){
            this.val = this.unitSwitch.mill2Normal((Integer)result,powValue);
            this.showVal = Float.toString(val);
        } else if(result instanceof Integer){
            this.val = (Integer)result;
            this.showVal = Float.toString(this.val);
        }
        else if(result instanceof  String){
            this.val = 0;
            showVal = result.toString();
        }
        return true;
    }


    /**
     * Passes datas to the formatter as given, without getContent, expects an Integer back, and
     * updates only val, leaving showVal untouched.
     */
    public void formatParamsTest(byte[] datas,int powValue){
        if(formatCMDParam == null){
            return ;
        }
        int ret = (Integer)formatCMDParam.format(datas);
        if(unitSwitch!=null){
            this.val = this.unitSwitch.mill2Normal(ret,powValue);
        }
        else{
            this.val = ret;
        }
    }

    /**
     * The reverse of the scaling in formatParams: normal2Mill when a unit switch exists, otherwise
     * val truncated toward zero, e.g. 12.7 gives 12.
     */
    public int getMillVal(){
        if(this.unitSwitch == null){
            return (int)val;
        }
        return unitSwitch.normal2Mill(val);
    }

    /**
     * Handing the bytes to setContent(byte[]) is what recomputes contentLength, cmdApi and
     * cmdApiString; the field assignment alone would leave them stale. The read/write mode is not
     * changed here.
     */
    public  void setContent(int con){
        if(formatCMDParam == null){
            cmdContent = CommonUtil.charToByteArray(con);
        }
        else{
            cmdContent = formatCMDParam.format2ByteArray(con);
        }
        setContent(cmdContent);
    }

    public byte[] getCmdContent(){
        return cmdContent;
    }


    /**
     * Moves a value to and from a widget as a string; isValueAvailable says whether the current
     * text may be used.
     */
    public static interface IViewShow{
        View getView();
        String getValue();
        void setValue(String val,String tag);
        void setValue(String val);
        void setTag(String tag);
        boolean isValueAvailable();
    }

    public static class EditViewShow implements IViewShow{
        public EditText mView;

        float min;
        float max;
        public EditViewShow(EditText view,float min,float max){
            this.min = min;
            this.max = max;
            mView = view;
            // The textWatcher field is initialised before this constructor body runs, so it is
            // non-null here. With equal bounds no watcher is added and no range error is ever
            // shown.
            if(min!=max){
                mView.addTextChangedListener(textWatcher);
            }
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With bounds 0~100, the text "150", "abc" or an empty field shows the range
                // message; text inside the range sets no error here.
                try{
                    float val = Float.parseFloat(s.toString());
                    if(val<EditViewShow.this.min){
                        EditViewShow.this.mView.setError("取值范围为："+min+"~"+max);
                    }
                    else if(val>EditViewShow.this.max){
                        EditViewShow.this.mView.setError("取值范围为："+min+"~"+max);
                    }
                }
                catch (Exception e){
                    EditViewShow.this.mView.setError("取值范围为："+min+"~"+max);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        @Override
        public View getView() {
            return mView;
        }

        @Override
        public String getValue() {
            return mView.getText().toString();
        }

        @Override
        public void setValue(String val, String tag) {
            setTag(tag);
            setValue(val);
        }

        @Override
        public void setValue(String val) {
            mView.setText(val);
        }

        @Override
        public void setTag(String tag) {
            mView.setTag(tag);
        }

        @Override
        public boolean isValueAvailable() {
            // Empty or non-numeric text is not available, even when min equals max.
            float f;
            try {
                f = Float.parseFloat(getValue());
            } catch (NumberFormatException e) {
                return false;
            }
            if(min==max){
                return true;
            }
            // An inclusive check: with min 0 and max 100, both "0" and "100" pass while "100.5"
            // fails.
            return f<=max && f>=min;
        }
    }

    public static class SpinnerViewwShow implements IViewShow{
        private Spinner mView;
        public SpinnerViewwShow(Spinner view){
            mView = view;
        }
        @Override
        public View getView() {
            return mView;
        }
        @Override
        public String getValue() {
            // The value is the zero-based selected position as text, not the item's label.
            return Integer.toString(mView.getSelectedItemPosition());
        }

        @Override
        public void setValue(String val, String tag) {
            // Parses as float, like the one-argument form, so "2.0" selects position 2.
            mView.setSelection((int)Float.parseFloat(val));
            mView.setTag(tag);
        }

        @Override
        public void setValue(String val) {
            mView.setSelection((int)Float.parseFloat(val));
        }

        @Override
        public void setTag(String tag) {
            mView.setTag(tag);
        }

        @Override
        public boolean isValueAvailable() {
            return true;
        }
    }

}
