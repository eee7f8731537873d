package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.TemplateBean;

import org.greenrobot.eventbus.Subscribe;

import event.TemplateUpdateEvent;

import resource.IdRes;
import resource.LayoutRes;

import skin.SkinTheme;

import template.FrameBeanManager;

import com.prisario.photoeditor.utils.CategoryNameResolver;

public class TemplateCategoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private TemplateBean templateBean;

    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter(this);
        recyclerView.setAdapter(categoryAdapter);
        // Shows any template data already available before load() is started. Later changes arrive
        // through onTemplateUpdate, which receives bus events because isRegisterAppBus returns
        // true.
        onTemplateUpdate(null);
        FrameBeanManager.load();
    }

    public boolean isRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        templateBean = FrameBeanManager.getTemplateBean();
        if (templateBean == null) {
            return;
        }
        categoryAdapter.notifyDataSetChanged();
    }

    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        categoryAdapter.refreshAll();
    }

    public int getLayoutId() {
        return LayoutRes.activityTemplateCategory;
    }

    public class CategoryHolder extends BaseHolder implements View.OnClickListener {
        private TextView tvType;
        private TemplateBean.Type type;

        public CategoryHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            tvType = (TextView) view.findViewById(IdRes.tvType);
            view.setOnClickListener(this);
        }

        public void refresh(int i) {

        }

        public void bind(int i, Object data) {
            // The position indexes the same getTypes() list whose size getItemCount returns.
            type = (TemplateBean.Type) templateBean.getTypes().get(i);
            tvType.setText(CategoryNameResolver.getText(type.getType()));
            refreshTheme(i);
        }

        public void onClick(View v) {
            Intent intent = new Intent();
            // The caller receives the tapped row position, which equals the index in
            // templateBean.getTypes().
            intent.putExtra("key_open_index", getAdapterPosition());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public class CategoryAdapter extends BaseRecyclerAdapter {
        public CategoryAdapter(AppCompatActivity activity) {
            super(activity);
        }

        public int getItemLayoutId(int i) {
            return LayoutRes.itemTemplateCategory;
        }

        public int getItemCount() {
            return templateBean == null ? 0 : templateBean.getTypes().size();
        }

        public BaseHolder createHolder(View view, int i) {
            return new CategoryHolder(view, mActivity);
        }

        public void bindHolder(BaseHolder holder, int i) {
            holder.bind(i, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindHolder((BaseHolder) holder, i);
        }
    }
}
