/*
 * Login screen that sends the typed username and password as JSON to the server's login endpoint,
 * then stores the returned token and user and opens MainActivity. onCreate wires the controls and
 * fills in saved credentials, and may start an automatic login. doLogin checks the input and sets
 * the busy flag. postForm sends the request on OkHttp's background thread, and its result is
 * passed back to the UI thread to be handled. The busy flag is shared by all of these and blocks a
 * second request while one is pending.
 */
package com.misafen.ui

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.misafen.R
import com.misafen.data.Api
import com.misafen.databinding.ActivityLoginBinding
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var api: Api
    /**
     * Set before a request starts and cleared on the UI thread when it ends, so double taps or an
     * auto login followed by a manual tap send only one request.
     */
    private var busy = false
    private var passVisible = false
    // 登录的服务器：存下的服务器地址（连接卡里填的那个），没有时用默认地址。
    private val server: String get() = api.baseUrl.ifEmpty { Api.DEFAULT_BASE_URL }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Ui.edgeToEdge(this, binding.loginPad)

        api = Api(this)

        binding.btnLogin.setOnClickListener { doLogin(false) }
        binding.btnPassEye.setOnClickListener { togglePassVisible() }
        // Unchecking remember also unchecks auto login, and checking auto login checks remember,
        // so auto login is never shown on without remembered credentials.
        binding.checkRemember.setOnCheckedChangeListener { _, checked ->
            if (!checked) binding.checkAuto.isChecked = false
        }
        binding.checkAuto.setOnCheckedChangeListener { _, checked ->
            if (checked) binding.checkRemember.isChecked = true
        }

        // 自动回填上次保存的账号密码；开启了自动登录则直接登录
        val savedUser = api.auth.savedUser
        if (savedUser.isNotEmpty()) {
            binding.editUser.setText(savedUser)
            binding.editPass.setText(api.auth.savedPass)
            binding.checkRemember.isChecked = true
            binding.checkAuto.isChecked = api.auth.autoLogin
            // Posting the call runs it after onCreate returns. The auto flag makes failures show a
            // toast instead of the inline error, and empty fields abort silently.
            if (api.auth.autoLogin) binding.editPass.post { doLogin(true) }
        }
    }

    private fun togglePassVisible() {
        passVisible = !passVisible
        binding.editPass.transformationMethod = if (passVisible) HideReturnsTransformationMethod.getInstance()
        else PasswordTransformationMethod.getInstance()
        // Puts the cursor back at the end of the text after the transformation change.
        binding.editPass.setSelection(binding.editPass.text.length)
        binding.btnPassEye.setImageResource(if (passVisible) R.drawable.ic_eye else R.drawable.ic_eye_off)
    }

    private fun doLogin(auto: Boolean) {
        if (busy) return
        // Only the username is trimmed, so spaces in a password are kept.
        val username = binding.editUser.text.toString().trim()
        val password = binding.editPass.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            if (!auto) showError(getString(R.string.login_need_both))
            return
        }
        setBusy(true); if (!auto) hideError()
        val body = JSONObject().put("username", username).put("password", password)
        postForm("/api/auth/login", body) { result ->
            runOnUiThread {
                setBusy(false)
                result.onSuccess { onLoggedIn(it, username, password) }
                result.onFailure {
                    if (auto) toast(getString(R.string.login_auto_failed))
                    else showError(it.message ?: getString(R.string.login_failed))
                }
            }
        }
    }

    private fun onLoggedIn(json: JSONObject, username: String, password: String) {
        val token = json.optString("token", "")
        val user = json.optJSONObject("user")
        // A reply with ok true but no token or user object still counts as a failure. It always
        // shows the inline error, even during auto login.
        if (token.isEmpty() || user == null) { showError(getString(R.string.login_failed)); return }
        // Stores the address this login actually used, so the default is saved when none was
        // stored.
        api.baseUrl = server
        api.auth.save(token, user.optString("username", ""), user.optString("role", "user"))
        // Remembers what was typed, not the username the server returned.
        api.auth.rememberCredentials(username, password, binding.checkRemember.isChecked, binding.checkAuto.isChecked)
        toast(getString(R.string.login_welcome, user.optString("username", "")))
        startActivity(android.content.Intent(this, MainActivity::class.java)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    private fun postForm(path: String, body: JSONObject, cb: (Result<JSONObject>) -> Unit) {
        val client = OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).build()
        val req = Request.Builder().url(server + path)
            .post(body.toString().toRequestBody()).build()
        client.newCall(req).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: java.io.IOException) =
                cb(Result.failure(java.io.IOException(getString(R.string.login_net_failed, e.message ?: ""))))
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // Closes the response on every path, including the early return.
                response.use {
                    val text = it.body?.string().orEmpty()
                    // A body that is not JSON, such as an empty reply, becomes null and leads to
                    // the server-bad message.
                    val json = runCatching { JSONObject(text) }.getOrNull()
                    if (json == null) { cb(Result.failure(java.io.IOException(getString(R.string.login_server_bad)))); return }
                    // The HTTP status is not checked: only the ok field decides. When ok is false,
                    // the server's error text is used if it is present.
                    if (json.optBoolean("ok", false)) cb(Result.success(json))
                    else cb(Result.failure(java.io.IOException(json.optString("error", getString(R.string.login_failed)))))
                }
            }
        })
    }

    /**
     * Fixes the JSON media type. Inside, the call resolves to the library's two-argument overload,
     * not to itself.
     */
    private fun String.toRequestBody(): RequestBody = toRequestBody("application/json".toMediaTypeOrNull())

    private fun setBusy(v: Boolean) {
        busy = v
        binding.btnLogin.isEnabled = !v
        binding.btnLogin.text = getString(if (v) R.string.login_submitting else R.string.login_submit)
        binding.loginBusy.visibility = if (v) View.VISIBLE else View.GONE
    }
    private fun showError(msg: String) { binding.txtLoginError.text = msg; binding.txtLoginError.visibility = View.VISIBLE }
    private fun hideError() { binding.txtLoginError.visibility = View.GONE }
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
