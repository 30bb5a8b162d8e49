/*
 * Shows the signed-in user's profile screen, filled once when the view is created: age, a gender
 * label, weight, nickname and a portrait image loaded with Picasso, all read from
 * SaveSharedPreference. The ViewModel is scoped to the host activity, so it is shared with other
 * screens of that activity. Back returns to the homepage through the ViewModel's navigation
 * controller; edit opens the profile editor through the controller found from the clicked view.
 */
package com.cydavex.viscene.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentUserBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;
import com.squareup.picasso.Picasso;

public class FragmentUser extends Fragment {
private mainViewModel viewModel;
private static final String TAG = "FragmentUser";
private FragmentUserBinding binding;
View v;
String url_picture;
public FragmentUser() {
        super(R.layout.fragment_user);
    }

//view的创建时机
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){

        binding = FragmentUserBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        // FIT_XY stretches the portrait to fill the view bounds, ignoring its aspect ratio.
        binding.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return binding.getRoot();
}

@Override
public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;

        // Appending "" turns the stored value into text; if the getter returns a number, passing
        // it straight to setText would make it be read as a string resource id.
        binding.userAge.setText(SaveSharedPreference.getUserAge(mApplication.getContext()) + "");
        String gender = SaveSharedPreference.getUserGender(mApplication.getContext());
        // Only "f" or "F" gives the female label; every other stored value falls through to the
        // male label.
        if(gender.equalsIgnoreCase("f")){
                binding.userGender.setText("女");
        } else
                binding.userGender.setText("男");

        binding.userWeight.setText(SaveSharedPreference.getUserWeight(mApplication.getContext()) + "");
        binding.userNickname.setText(SaveSharedPreference.getUserNickname(mApplication.getContext()));
       // A portrait URL that equals "" skips the Picasso request, so the image view keeps whatever
       // the layout gives it.
       url_picture = SaveSharedPreference.getUserPortrait(mApplication.getContext());
               LogUtil.d("result", url_picture);
               //get the picture from net
        if(!url_picture.equals("")) Picasso.get().load(url_picture).into(binding.imageView);

        binding.back.setOnClickListener(v -> {
                        viewModel.getNavController().navigate(R.id.action_fragment_user_to_fragment_homepage);
        });


    binding.editInfo.setOnClickListener(v -> {

            Navigation.findNavController(v).navigate(R.id.action_fragment_user_to_fragment_edit_userinfo);
    });

}

    }
