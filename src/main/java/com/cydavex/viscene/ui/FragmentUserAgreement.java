/*
 * Gates the app behind the user agreement by comparing the stored accepted version with
 * NewUserAgreementVersion. If the stored version is at least as high, the fragment moves straight
 * on to the homepage. Otherwise it shows agree and disagree buttons: agreeing stores the version
 * and moves on, and disagreeing closes the activity. Two links open the service agreement and the
 * privacy policy in a webview destination.
 */
package com.cydavex.viscene.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentUserAgreementBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.mApplication;

/**
 * 用户协议和隐私政策
 */
public class FragmentUserAgreement extends Fragment {
    private FragmentUserAgreementBinding binding;
    /**
     * Raising this value makes every user whose stored version is lower see the agreement again.
     */
    private final Integer NewUserAgreementVersion = 1;

    public FragmentUserAgreement() {
        super(R.layout.fragment_user_agreement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserAgreementBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Example: a stored 1 against the required 1 passes, so the agreement is skipped.
        if(SaveSharedPreference.getNewUserAgreementVersion(mApplication.getContext()) >= NewUserAgreementVersion) {
            Navigation.findNavController(view).navigate(R.id.fragment_homepage);
            //删除fragment栈的内容
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            //绑定点击事件
            binding.tvPrivacyDisagree.setOnClickListener(view1 -> {
                //删除fragment栈的内容
                getActivity().getSupportFragmentManager().popBackStack();
                // Nothing is saved on disagreement, so the agreement appears again on the next
                // launch.
                getActivity().finish();
            });
            binding.btnPrivacyAgree.setOnClickListener(view1 -> {
                //跳转回主页面
                SaveSharedPreference.saveNewUserAgreementVersion(mApplication.getContext(), NewUserAgreementVersion);
                Navigation.findNavController(view).navigate(R.id.fragment_homepage);
                //删除fragment栈的内容
                getActivity().getSupportFragmentManager().popBackStack();
            });
            // Both links navigate to the same webview destination and differ only in the title and
            // url they pass.
            binding.txtServiceAgreement.setOnClickListener(view1 -> toUserAgreementPage(view));
            binding.txtPrivacyAgreement.setOnClickListener(view1 -> toPrivacyPage(view));

        }
    }

    private void toPrivacyPage(View view) {
        Bundle bundle = new Bundle();
        //自定义标题webview 可在App内查看的
        bundle.putString("title","隐私政策");
        // The "title" and "url" keys match the ones FragmentWebviewSimple reads from its
        // arguments.
        bundle.putString("url",Constants.serverUrl + "/PrivacyPolicy.html");
        Navigation.findNavController(view).navigate(R.id.fragment_webview,bundle);
    }

    private void toUserAgreementPage(View view) {
        Bundle bundle = new Bundle();
        //自定义标题webview 可在App内查看的
        bundle.putString("title","服务协议");
        bundle.putString("url",Constants.serverUrl + "/servicePolicy.html");
        Navigation.findNavController(view).navigate(R.id.fragment_webview,bundle);
    }
}
